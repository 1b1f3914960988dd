/*
 * Shows the current user's travel orders in a paged, pull-to-refresh list and lets the user pay
 * for, cancel or delete an order from its row. Each request goes through RetrofitManager with the
 * user id from SPUserUtils and is composed with scheduleObservable and a destroy-bound lifecycle,
 * and most also use a loading transformer. The page field drives paging: a refresh resets it to 1
 * and replaces the list, a load-more advances it and appends, and a failed load-more steps it
 * back. The Alipay result comes back to a callback that updates the row directly. The WeChat
 * result arrives later as an EventBus event, so the chosen row and order are kept in the data and
 * position fields until then.
 */
package com.app.travel.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.app.travel.R;
import com.app.travel.adapter.OrderListAdapter;
import com.app.travel.model.OrderBean;
import com.app.travel.service.TravelService;
import com.zalviria.common.CommonService;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.base.BaseListEntity;
import com.zalviria.common.bean.PayResult;
import com.zalviria.common.bean.WechatSign;
import com.zalviria.common.event.WXPaySuccessEvent;
import com.zalviria.common.router.ICommunityService;
import com.zalviria.common.router.ITravelService;
import com.zalviria.common.utils.DefaultPageUtil;
import com.zalviria.common.utils.NumberUtils;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.ToastFactory;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ARouter resolves this screen by this path, so any navigation to it from elsewhere must use the
 * same string.
 */
@Route(path = "/travel/orderList")
public class OrderListActivity extends BaseActivity {

    private Toolbar mToolbar;
    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;
    /**
     * Its background is set to white behind the empty and error pages and to color_f6f7f9 behind
     * the list.
     */
    private ConstraintLayout mContainer;


    /**
     * Placeholder pages built once in initState and swapped in as the refresh layout's content in
     * place of the RecyclerView.
     */
    private View empty, error;
    private OrderListAdapter adapter;
    /**
     * Order waiting for a WeChat payment result; it is set only in the WeChat branch of
     * showPayDialog and read by onEvent.
     */
    private OrderBean data;
    /**
     * Page that getData requests, starting at 1. A value of 1 means the response replaces the list
     * instead of being appended.
     */
    private int page = 1;
    /**
     * Adapter row of the order held in data, kept alongside it for onEvent.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        // initState sets the adapter on mRecyclerView, so the views bound in initViews must
        // already be assigned when it runs.
        initState();
        initListener();
        // The first load uses page 1, so its response goes through the branch that replaces the
        // list and picks the content view.
        getData();
        // Registering lets onEvent receive WXPaySuccessEvent; the matching unregister in onDestroy
        // stops the bus from delivering to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        mToolbar = findViewById(R.id.activity_orderList_toolbar);
        mRefresh = findViewById(R.id.activity_orderList_refreshLayout);
        mRecyclerView = findViewById(R.id.activity_orderList_recyclerView);
        mContainer = findViewById(R.id.activity_orderList_container);
        mToolbar.setNavigationOnClickListener(v -> finish());
    }

    /* ******************************************* 自定义方法区 ******************************************* */

    private void initState() {
        empty = new DefaultPageUtil.Builder(this)
                .setImg(R.drawable.no_order)
                .setHint("还木有订单呦～")
                .build()
                .getView();
        error = new DefaultPageUtil.Builder(this)
                .setImg(R.drawable.no_network)
                .setHint("网络错误")
                .build()
                .getView();
        // A tap on a row opens the order detail screen for that order's id through the
        // ITravelService provider.
        adapter = new OrderListAdapter(this, (view, position, bean) -> {
            ARouter.getInstance().navigation(ITravelService.class).jumpToTravelOrderDetail(bean.getId());
        });
        mRecyclerView.setAdapter(adapter);
        // Each button callback gets the adapter position at click time, and the later calls use
        // that position to replace or remove the same row.
        adapter.setOnItemChildClickListener(new OrderListAdapter.OnItemChildClickListener() {
            @Override
            public void onPayClick(View view, int position, OrderBean bean) {
                showPayDialog(position, bean);
            }

            @Override
            public void onCancelClick(View view, int position, OrderBean bean) {
                showCancelDialog(position, bean);
            }

            @Override
            public void onDeleteClick(View view, int position, OrderBean bean) {
                deleteOrder(position, bean);
            }

            @Override
            public void onPublishClick(View view, int position, OrderBean bean) {
                // Opens the community add screen without passing any order data.
                ARouter.getInstance().navigation(ICommunityService.class).jumpToAdd();
            }
        });
    }

    private void initListener() {
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the fetch. If the request fails, getData's error
                // handlers step it back so the next load-more asks for the same page again.
                page += 1;
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes getData replace the adapter data instead of appending to
                // it.
                page = 1;
                getData();
            }
        });
    }

    /**
     * Fetches the current page for the current user and routes the result by page number. Page 1
     * finishes the refresh, replaces the data and chooses the content view, while later pages
     * finish the load-more and append.
     */
    private void getData() {
        RetrofitManager.getInstance(this)
                .create(TravelService.class)
                .orderList(SPUserUtils.getCurrentUser(this).getId(), page)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxConsumer<BaseListEntity<OrderBean>>() {
                    @Override
                    public void onSuccess(BaseListEntity<OrderBean> beanBaseListEntity) {
                        if (page == 1) {
                            mRefresh.finishRefresh(true);
                            adapter.setData(beanBaseListEntity.getList());
                            // An empty first page swaps the list out for the empty placeholder on
                            // white. Otherwise the RecyclerView is put back, which is needed after
                            // an earlier empty or error page replaced it.
                            if (beanBaseListEntity.getList().isEmpty()) {
                                mRefresh.setRefreshContent(empty);
                                mContainer.setBackgroundResource(R.color.white);
                            } else {
                                mRefresh.setRefreshContent(mRecyclerView);
                                mContainer.setBackgroundResource(R.color.color_f6f7f9);
                            }
                        } else {
                            mRefresh.finishLoadMore(true);
                            adapter.addData(beanBaseListEntity.getList());
                        }
                        // Load-more stays enabled only while the server reports another page. For
                        // example, once page 3 returns isHasNextPage false, pulling up no longer
                        // loads more.
                        mRefresh.setEnableLoadMore(beanBaseListEntity.isHasNextPage());
                    }

                    @Override
                    public void onError(String message) {
                        // A failed page 1 shows the error placeholder and disables load-more. A
                        // failed later page undoes the increment: if page 3 fails, page goes back
                        // to 2, and the next pull asks for 3 again.
                        super.onError(message);
                        if (page == 1) {
                            mRefresh.finishRefresh(false);
                            mRefresh.setEnableLoadMore(false);
                            mRefresh.setRefreshContent(error);
                            mContainer.setBackgroundResource(R.color.white);
                        } else {
                            mRefresh.finishLoadMore(false);
                            page--;
                        }
                    }
                }, new RxException<Throwable>() {
                    @Override
                    public void onShowMessage(String s) {
                        // Repeats the onError handling for failures that reach the exception
                        // consumer, so a change to either handler must be made in both.
                        super.onShowMessage(s);
                        if (page == 1) {
                            mRefresh.finishRefresh(false);
                            mRefresh.setEnableLoadMore(false);
                            mRefresh.setRefreshContent(error);
                            mContainer.setBackgroundResource(R.color.white);
                        } else {
                            mRefresh.finishLoadMore(false);
                            page--;
                        }
                    }
                });
    }

    /**
     * Each of the five reason rows sends its own displayed text as the cancel reason and then
     * closes the sheet. The toolbar's navigation icon closes the sheet without cancelling.
     */
    private void showCancelDialog(int position, OrderBean bean) {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.dialog_cancel_reason);
        // Makes the design library's bottom sheet container transparent, so only the background
        // drawn by the dialog layout shows.
        dialog.getDelegate().findViewById(android.support.design.R.id.design_bottom_sheet).setBackgroundColor(Color.TRANSPARENT);
        Toolbar toolbar = dialog.findViewById(R.id.dialog_cancel_reason_toolbar);
        TextView reason1 = dialog.findViewById(R.id.dialog_cancel_reason1),
                reason2 = dialog.findViewById(R.id.dialog_cancel_reason2),
                reason3 = dialog.findViewById(R.id.dialog_cancel_reason3),
                reason4 = dialog.findViewById(R.id.dialog_cancel_reason4),
                reason5 = dialog.findViewById(R.id.dialog_cancel_reason5);
        toolbar.setNavigationOnClickListener(view -> dialog.dismiss());
        reason1.setOnClickListener(view -> {
            cancelOrder(reason1.getText().toString(), position, bean);
            dialog.dismiss();
        });
        reason2.setOnClickListener(view -> {
            cancelOrder(reason2.getText().toString(), position, bean);
            dialog.dismiss();
        });
        reason3.setOnClickListener(view -> {
            cancelOrder(reason3.getText().toString(), position, bean);
            dialog.dismiss();
        });
        reason4.setOnClickListener(view -> {
            cancelOrder(reason4.getText().toString(), position, bean);
            dialog.dismiss();
        });
        reason5.setOnClickListener(view -> {
            cancelOrder(reason5.getText().toString(), position, bean);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * On success the order's state is set to 2 locally and the row at position is redrawn, with no
     * reload of the list. Failures go to the default RxException handling.
     */
    private void cancelOrder(String reason, int position, OrderBean data) {
        RetrofitManager.getInstance(this)
                .create(TravelService.class)
                .orderCancel(SPUserUtils.getCurrentUser(this).getId(), data.getId(), reason)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading())
                .subscribe(new RxConsumer<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        data.setState(2);
                        adapter.replaceData(data, position);
                    }
                }, new RxException());
    }

    /**
     * Removes the row at its click-time position once the server confirms the delete.
     */
    private void deleteOrder(int position, OrderBean data) {
        RetrofitManager.getInstance(this)
                .create(TravelService.class)
                .orderDelete(SPUserUtils.getCurrentUser(this).getId(), data.getId())
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading())
                .subscribe(new RxConsumer<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        adapter.removeData(position);
                        // Deleting the last remaining row puts the empty placeholder in place of
                        // the list.
                        if (adapter.getItemCount() == 0) {
                            mRefresh.setRefreshContent(empty);
                        }
                    }
                }, new RxException());
    }

    /**
     * Shows the amount due. On confirm it starts WeChat Pay when the WeChat radio button is
     * checked and Alipay for any other selection.
     */
    private void showPayDialog(final int position, OrderBean data) {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.dialog_pay);
        dialog.getDelegate().findViewById(android.support.design.R.id.design_bottom_sheet).setBackgroundColor(Color.TRANSPARENT);
        dialog.show();
        TextView money = dialog.findViewById(R.id.dialog_pay_money);
        Button button = dialog.findViewById(R.id.dialog_pay_btn);
        RadioGroup radioGroup = dialog.findViewById(R.id.dialog_pay_radioGroup);
        SpannableString string = new SpannableString("应付金额¥" + NumberUtils.decimalFormat(data.getMoney()));
        // The text is a four-character label, then ¥ at index 4, then the amount from index 5. The
        // red colour covers the ¥ and the amount, and the larger size covers only the amount.
        string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_e02020)), 4, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.sp_25)), 5, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        money.setText(string);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is closed before either payment flow starts its own loading or payment
                // screens.
                dialog.dismiss();
                if (radioGroup.getCheckedRadioButtonId() == R.id.dialog_pay_cb_wechat) {
                    // WeChat reports back through WXPaySuccessEvent rather than through this call
                    // chain, so the row and order are stored in fields for onEvent. The Alipay
                    // path passes them along as arguments instead.
                    OrderListActivity.this.position = position;
                    OrderListActivity.this.data = data;
                    getSignWechat(data.getOrderId());
                } else {
                    getSignAlipay(data.getOrderId(), position, data);
                }
            }
        });
    }

    /**
     * Fetches the signed order string for orderId and passes it straight to getPayResult, together
     * with the row to update.
     */
    private void getSignAlipay(String orderId, final int position, OrderBean data) {
        RetrofitManager.getInstance(this)
                .create(CommonService.class)
                .getAlipaySign(orderId, 2)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading(false))
                .subscribe(new RxConsumer<String>() {
                    @Override
                    public void onSuccess(final String s) {
                        getPayResult(s, position, data);
                    }
                }, new RxException());
    }

    /**
     * Builds a PayReq from the fields the server signed and sends it to the WeChat app. This call
     * chain ends there, and the payment outcome is handled in onEvent.
     */
    private void getSignWechat(String orderId) {
        RetrofitManager.getInstance(this)
                .create(CommonService.class)
                .getWechatSign(orderId, 2)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading(false))
                .subscribe(new RxConsumer<WechatSign>() {
                    @Override
                    public void onSuccess(WechatSign wechatSign) {
                        IWXAPI iwxapi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
                        // The app id comes from the server response and is registered before
                        // sendReq uses the same id.
                        iwxapi.registerApp(wechatSign.getAppid());
                        PayReq req = new PayReq();
                        req.appId = wechatSign.getAppid();
                        req.partnerId = wechatSign.getMch_id();
                        req.prepayId = wechatSign.getPrepay_id();
                        req.packageValue = wechatSign.getPackageX();
                        req.nonceStr = wechatSign.getNonce_str();
                        req.timeStamp = wechatSign.getTimestamp();
                        req.sign = wechatSign.getSign();
                        iwxapi.sendReq(req);
                    }
                }, new RxException());
    }

    /**
     * Runs the Alipay payV2 call inside an Observable. payV2 blocks until the payment UI returns,
     * and this way it goes through the same scheduler and lifecycle composition as the network
     * requests.
     */
    private void getPayResult(final String info, final int position, OrderBean data) {
        Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, String>> emitter) throws Exception {
                PayTask alipay = new PayTask(OrderListActivity.this);
                // The true argument asks the SDK to show its own loading view while it works.
                Map<String, String> result = alipay.payV2(info, true);
                emitter.onNext(result);
            }
        })
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading(false))
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> stringStringMap) throws Exception {
                        // PayResult reads the status and result entries out of the raw map that
                        // the SDK returns.
                        PayResult payResult = new PayResult(stringStringMap);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            ToastFactory.showCustomToast("支付成功");
                            // A paid order gets state 0 and its row is redrawn in place. Any other
                            // status only shows a failure toast and leaves the row unchanged.
                            data.setState(0);
                            adapter.replaceData(data, position);
                        } else {
                            ToastFactory.showCustomToast("支付失败");
                        }
                    }
                }, new RxException());
    }

    /**
     * Runs on the main thread for each WXPaySuccessEvent posted while this activity is registered.
     * It marks the stored order as state 0 and redraws its row, and it depends on the WeChat
     * branch of showPayDialog having set data and position first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WXPaySuccessEvent event) {
        data.setState(0);
        adapter.replaceData(data, position);
    }
}
