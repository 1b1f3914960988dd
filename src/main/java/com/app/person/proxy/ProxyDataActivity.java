/*
 * Shows the current user's balance and member count in a header, a paged list in a pull-to-refresh
 * RecyclerView, and a footer with visitor, register and VIP counts. getTotalData fills the header
 * and footer, and getListData fills the list. Both run from onCreate, and the refresh listener
 * calls getListData again through the shared page field. Withdrawal starts in checkPaymentCode. If
 * the server returns no payment code picture, the user picks WeChat or Alipay and then an album
 * image, and onActivityResult forwards that image with paymentType to /person/withdraw. Otherwise
 * the stored picture goes to /person/withdraw2. An OnWithDrawSuccess event reloads only the header
 * totals.
 */
package com.app.person.proxy;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.person.R;
import com.app.person.adapter.ProxyAdapter;
import com.app.person.dialog.PaymentCodeDialog;
import com.app.person.model.PaymentCode;
import com.app.person.model.Proxy;
import com.app.person.model.ProxyData;
import com.app.person.router.OnWithDrawSuccess;
import com.app.person.service.PersonService;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.base.BaseListEntity;
import com.zalviria.common.custom.ShadowLayout2;
import com.zalviria.common.router.IPersonService;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.ToastFactory;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.wildma.pictureselector.ImageUtils;
import com.wildma.pictureselector.PictureSelectUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/person/proxy_data")
public class ProxyDataActivity extends BaseActivity {
    //header
    private Toolbar mToolbar;
    private LinearLayout mLlNumber;
    private TextView tvMyAward;
    private TextView tvMoney;
    private TextView tvWithDraw;
    private TextView tvNumbers;
    private TextView mRules;
    private TextView mTvVip;

    //body
    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;

    //footer
    private ShadowLayout2 mBottom;
    private TextView mVisitor;
    private TextView mRegister;
    private TextView mVip;

    private View empty;
    private View error;

    private ProxyAdapter adapter;
    /**
     * The 1-based page that getListData requests. Load-more raises it before the request, refresh
     * resets it to 1, and a failed load-more lowers it back so the same page is asked for again.
     */
    private int page = 1;
    /**
     * "1" after the WeChat choice and "2" after Alipay. onActivityResult sends type 1 for "1" and
     * type 2 for any other value.
     */
    private String paymentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else, so an album result that arrives after the activity is
        // recreated still sees the chosen payment type.
        if (savedInstanceState != null) {
            paymentType = savedInstanceState.getString("paymentType");
        }
        setContentView(R.layout.activity_proxy_data);
        getTotalData();
        // Must run before the list result arrives, because getListData's callbacks write into
        // adapter and mRefresh. getTotalData can run first because its result arrives later on the
        // main thread.
        initAdapter();
        getListData();
        // Paired with unregister in onDestroy, so EventBus stops holding and calling this activity
        // after it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        mToolbar = findViewById(R.id.activity_proxyData_toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mLlNumber = findViewById(R.id.activity_proxyData_ll);
        tvMyAward = findViewById(R.id.activity_proxyData_myAward);
        tvMoney = findViewById(R.id.activity_proxyData_money);
        tvWithDraw = findViewById(R.id.activity_proxyData_withDraw);
        tvNumbers = findViewById(R.id.activity_proxyData_numbers);
        mRules = findViewById(R.id.activity_proxyData_tv2);
        mTvVip = findViewById(R.id.activity_proxyData_tv6);
        mRefresh = findViewById(R.id.activity_proxyData_refreshLayout);
        mRecyclerView = findViewById(R.id.activity_proxyData_recyclerView);
        mBottom = findViewById(R.id.activity_proxyData_bottom);
        mVisitor = findViewById(R.id.activity_proxyData_visitor);
        mRegister = findViewById(R.id.activity_proxyData_register);
        mVip = findViewById(R.id.activity_proxyData_vip);

        tvMyAward.setOnClickListener(v -> showAwardDialog());
        mRules.setOnClickListener(v -> showDataDialog());
        tvWithDraw.setOnClickListener(v -> checkPaymentCode());

        // One listener is shared, so the member-count row and the VIP text both open the invite
        // screen through the IPersonService route provider, passing true.
        View.OnClickListener listener = v -> ARouter.getInstance().navigation(IPersonService.class).jumpToMyInvite(true);
        mLlNumber.setOnClickListener(listener);
        mTvVip.setOnClickListener(listener);

        mToolbar.inflateMenu(R.menu.menu_proxy_data);
        mToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_withDraw_record) {
                //提现记录
                ARouter.getInstance().build("/person/withdraw_list").navigation();
            }
            // The click is reported as not consumed. The withdraw record screen has already been
            // opened above when the menu id matched.
            return false;
        });
    }

    private void initAdapter() {
        // Starts empty. getListData replaces its data with setData on page 1 and appends with
        // addData on later pages.
        adapter = new ProxyAdapter(this, null);
        mRecyclerView.setAdapter(adapter);
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request because getListData reads page both to build the
                // request and, in its callbacks, to tell a refresh from a load-more.
                page++;
                getListData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always starts over from the first page, whatever page was reached
                // before.
                page = 1;
                getListData();
            }
        });
        // Inflated once with no parent and swapped in as the refresh layout's content when page 1
        // is empty or fails. mRecyclerView is put back on the next non-empty first page.
        empty = View.inflate(this, R.layout.layout_proxy_data_empty, null);
        error = View.inflate(this, R.layout.layout_proxy_data_error, null);

    }

    private void getTotalData() {
        // Loads the header and footer totals for the current user while a loading indicator shows.
        // Binding to DESTROY ends the subscription when the activity is destroyed, and failures go
        // to the default RxException.
        RetrofitManager.getInstance(this).create(PersonService.class)
                .getProxyData(SPUserUtils.getCurrentUser(this).getId())
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading())
                .subscribe(new RxConsumer<ProxyData>() {
                    @Override
                    public void onSuccess(ProxyData data) {
                        // The size span covers index 0 to 1, so only the currency sign is drawn at
                        // sp_14. For example, a balance of "12.50" shows "¥ 12.50" with just "¥"
                        // made smaller.
                        SpannableString spannableString = new SpannableString("¥ " + data.getBalance().getBalance());
                        spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.sp_14)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvMoney.setText(spannableString);

                        // For a member count of "25", the text is "25人  查看" with length 7. sp_25
                        // covers 0–2 ("25"), sp_10 covers 5–7 ("查看"), and bold covers 0–3 ("25人").
                        SpannableString spannableString2 = new SpannableString(data.getMemberCount().getMemberCount() + "人  查看");
                        spannableString2.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.sp_25)), 0, data.getMemberCount().getMemberCount().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString2.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.sp_10)), spannableString2.length() - 2, spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString2.setSpan(new StyleSpan(Typeface.BOLD), 0, data.getMemberCount().getMemberCount().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvNumbers.setText(spannableString2);

                        // The footer is hidden only when all three counts are zero. Any non-zero
                        // count shows all three, including the zeros.
                        if (data.getAddUp().getRegisterCount() == 0 && data.getAddUp().getUv() == 0 && data.getAddUp().getVipCount() == 0)
                            mBottom.setVisibility(View.GONE);
                        else {
                            mBottom.setVisibility(View.VISIBLE);
                            mVisitor.setText(String.valueOf(data.getAddUp().getUv()));
                            mRegister.setText(String.valueOf(data.getAddUp().getRegisterCount()));
                            mVip.setText(String.valueOf(data.getAddUp().getVipCount()));
                        }
                    }
                }, new RxException());
    }

    /**
     * Requests the current page without the loading() transformer, so the refresh layout's own
     * header and footer are the only progress shown.
     */
    private void getListData() {
        RetrofitManager.getInstance(this).create(PersonService.class)
                .getProxyList(SPUserUtils.getCurrentUser(this).getId(), page)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxConsumer<BaseListEntity<Proxy>>() {
                    @Override
                    public void onSuccess(BaseListEntity<Proxy> data) {
                        // Page 1 replaces the list and chooses between the empty view and the
                        // RecyclerView. Later pages only append and close the load-more footer.
                        if (page == 1) {
                            adapter.setData(data.getList());
                            mRefresh.finishRefresh(true);
                            if (data.getList().isEmpty())
                                mRefresh.setRefreshContent(empty);
                            else
                                mRefresh.setRefreshContent(mRecyclerView);
                        } else {
                            adapter.addData(data.getList());
                            mRefresh.finishLoadMore(true);
                        }
                        // Load-more stays enabled only while the server reports another page. This
                        // runs for both refresh and load-more results.
                        mRefresh.setEnableLoadMore(data.isHasNextPage());
                    }

                    // RxConsumer's message-based error path. A first-page failure shows the error
                    // view and turns off load-more, so the user can only pull to refresh again.
                    @Override
                    public void onError(String errMessage) {
                        super.onError(errMessage);
                        if (page == 1) {
                            mRefresh.finishRefresh(false);
                            mRefresh.setEnableLoadMore(false);
                            mRefresh.setRefreshContent(error);
                        } else {
                            mRefresh.finishLoadMore(false);
                            // For example, a failed request for page 3 puts page back to 2, so the
                            // next load-more asks for page 3 again.
                            page--;
                        }
                    }
                }, new RxException<Throwable>() {
                    @Override
                    public void onShowMessage(String errMessage) {
                        super.onShowMessage(errMessage);
                        if (page == 1) {
                            mRefresh.finishRefresh(false);
                            mRefresh.setEnableLoadMore(false);
                            mRefresh.setRefreshContent(error);
                        } else {
                            mRefresh.finishLoadMore(false);
                            page--;
                        }
                    }
                });
    }

    private void showAwardDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.common_dialog)
                .setView(R.layout.dialog_my_award)
                .show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The width is 80% of the screen width, cut to an int. For example, a 1080 px screen gives
        // an 864 px dialog.
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * .8);
        window.setAttributes(layoutParams);
    }

    /**
     * Uses the same 80%-width sizing as showAwardDialog, but with the rule layout.
     */
    private void showDataDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.common_dialog)
                .setView(R.layout.dialog_proxy_rule)
                .show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * .8);
        window.setAttributes(layoutParams);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves paymentType so it can be restored in onCreate while the album picker is still
        // open.
        outState.putString("paymentType", paymentType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17: album pick started by PictureSelectUtils.getByAlbum
        if (requestCode == PictureSelectUtils.GET_BY_ALBUM) {
            // Nothing is forwarded unless a result Intent came back.
            if (data != null) {
                Uri uri = data.getData();
                String imagePathFromUri = ImageUtils.getImagePathFromUri(this, uri);
                // Opens the first withdraw route with function 0, the type taken from paymentType,
                // and the local file path of the picked image.
                ARouter.getInstance()
                        .build("/person/withdraw")
                        .withInt("function", 0)
                        .withInt("type", paymentType.equals("1") ? 1 : 2)
                        .withString("pic", imagePathFromUri)
                        .navigation();
            }
        }
    }

    /**
     * Asks the server for the user's stored payment code while a loading indicator shows. A null
     * record or a null picture starts the upload path; otherwise the stored picture and type are
     * forwarded.
     */
    private void checkPaymentCode() {
        RetrofitManager.getInstance(this).create(PersonService.class)
                .getPaymentCode(SPUserUtils.getCurrentUser(this).getId())
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading())
                .subscribe(new RxConsumer<PaymentCode>() {
                    @Override
                    public void onSuccess(PaymentCode data) {
                        if (data == null || data.getPic() == null) {
                            // Write-storage permission is checked and requested before the payment
                            // dialog opens. If it is denied, only a toast asking for album access
                            // is shown and nothing else happens.
                            SoulPermission.getInstance().checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new CheckRequestPermissionListener() {
                                @Override
                                public void onPermissionOk(Permission permission) {
                                    PaymentCodeDialog paymentCodeDialog = new PaymentCodeDialog(ProxyDataActivity.this);
                                    paymentCodeDialog.show();
                                    // Each button records its payment type before opening the
                                    // album, so the value is ready when onActivityResult runs.
                                    paymentCodeDialog.setOnPaymentCheckedListener(new PaymentCodeDialog.OnPaymentCheckedListener() {
                                        @Override
                                        public void onWechatClick() {
                                            // Kept in a field, and in the saved state, because
                                            // the album result only arrives later, in
                                            // onActivityResult.
                                            paymentType = "1";
                                            PictureSelectUtils.getByAlbum(ProxyDataActivity.this);
                                        }

                                        @Override
                                        public void onAlipayClick() {
                                            // Same flow as the WeChat button, recording "2"
                                            // instead.
                                            paymentType = "2";
                                            PictureSelectUtils.getByAlbum(ProxyDataActivity.this);
                                        }
                                    });
                                }

                                @Override
                                public void onPermissionDenied(Permission permission) {
                                    ToastFactory.showCustomToast("请允许访问您的相册，否则无法选择图片");
                                }
                            });
                        } else {
                            // A picture already exists, so it is sent to /person/withdraw2
                            // together with the server's type, skipping the dialog and the album.
                            ARouter.getInstance().build("/person/withdraw2")
                                    .withString("pic", data.getPic())
                                    .withInt("type", data.getType())
                                    .navigation();
                        }
                    }
                }, new RxException());
    }

    /**
     * Delivered on the main thread because getTotalData's callback updates views. It refreshes the
     * balance and counts but not the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnWithDrawSuccess event) {
        //重新刷新一次数据获取最新的余额
        getTotalData();
    }
}
