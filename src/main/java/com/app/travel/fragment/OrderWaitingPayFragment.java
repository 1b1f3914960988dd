/*
 * Shows a pending travel order passed in the "order" argument, counts down the time left to pay,
 * and lets the user pay with WeChat Pay or Alipay. onViewCreated binds the views, fills them from
 * the order, starts a CountDownTimer and registers with EventBus. The pay button opens a bottom
 * sheet, and its button fetches a server-signed payment payload for the chosen channel. Alipay's
 * result is read back from PayTask and checked here, while WeChat success arrives as a
 * WXPaySuccessEvent. Expiry of the countdown and a successful payment both call the host
 * activity's OnStateChangedListener.onChange. onDestroyView undoes the EventBus registration and
 * the timer.
 */
package com.app.travel.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.app.citypicker.model.City;
import com.app.citypicker.util.SPCityUtil;
import com.app.travel.R;
import com.app.travel.adapter.OrderPeopleAdapter;
import com.app.travel.model.OrderDetailBean;
import com.app.travel.service.OnStateChangedListener;
import com.zalviria.common.CommonService;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.base.BaseFragment;
import com.zalviria.common.bean.PayResult;
import com.zalviria.common.bean.WechatSign;
import com.zalviria.common.event.WXPaySuccessEvent;
import com.zalviria.common.utils.CountDownUtil;
import com.zalviria.common.utils.DateUtil;
import com.zalviria.common.utils.NumberUtils;
import com.zalviria.common.utils.ToastFactory;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 待支付
 */

public class OrderWaitingPayFragment extends BaseFragment {
  private TextView mTvCountDown;
  private TextView mMoney;
  private TextView mScenicName;
  private TextView mFromCity;
  private TextView mToCity;
  private TextView mDistance;
  private TextView mNumber;
  private TextView mDate;
  private TextView mLocation;
  private TextView mOrderId;
  private TextView mCreateDate;
  private SimpleDraweeView mImgScenic;
  private RecyclerView mRecyclerInfo;
  private Button mBtnPay;
  /**
   * Rebuilt in initData and cancelled and cleared in onDestroyView, so its tick and finish
   * callbacks cannot fire against views that are gone.
   */
  private CountDownTimer timer;
  /**
   * Set in onAttach only when the host activity implements OnStateChangedListener; it is told when
   * the countdown ends or a payment succeeds.
   */
  private OnStateChangedListener listener;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_order_waiting_pay, container, false);
  }

  /**
   * initView must run before initData because initData writes into the view fields; the EventBus
   * registration is paired with the unregister in onDestroyView.
   */
  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView(view);
    initData();
    EventBus.getDefault().register(this);
  }

  private void initView(View parent) {
    mTvCountDown = parent.findViewById(R.id.fragment_orderWaitingPay_tv_countDown);
    mMoney = parent.findViewById(R.id.fragment_orderWaitingPay_commonMoney);
    mScenicName = parent.findViewById(R.id.fragment_orderWaitingPay_scenicName);
    mFromCity = parent.findViewById(R.id.fragment_orderWaitingPay_fromLocation);
    mToCity = parent.findViewById(R.id.fragment_orderWaitingPay_toLocation);
    mDistance = parent.findViewById(R.id.fragment_orderWaitingPay_distance);
    mNumber = parent.findViewById(R.id.fragment_orderWaitingPay_count);
    mDate = parent.findViewById(R.id.fragment_orderWaitingPay_date);
    mLocation = parent.findViewById(R.id.fragment_orderWaitingPay_location);
    mOrderId = parent.findViewById(R.id.fragment_orderWaitingPay_orderId);
    mCreateDate = parent.findViewById(R.id.fragment_orderWaitingPay_createDate);
    mImgScenic = parent.findViewById(R.id.fragment_orderWaitingPay_img_scenic);
    mRecyclerInfo = parent.findViewById(R.id.fragment_orderWaitingPay_recyclerInfo);
    mBtnPay = parent.findViewById(R.id.fragment_orderWaitingPay_btn_pay);
  }

  /**
   * Reads the OrderDetailBean stored under "order" in the arguments and the city saved by
   * SPCityUtil, then fills every view and starts the payment countdown.
   */
  private void initData() {
    Bundle bundle = getArguments();
    assert bundle != null;
    OrderDetailBean order = bundle.getParcelable("order");
    assert order != null;
    City city = SPCityUtil.getCity();
    // The prefix "应付金额 ¥" is four characters, a space and the yen sign, so the span from index 5
    // colours the yen sign and the whole amount.
    SpannableString span = new SpannableString("应付金额 ¥" + NumberUtils.decimalFormat(order.getMoney()));
    span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_e02020)),
        5, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    mMoney.setText(span);
    // The scenic picture field is a comma-separated list; only its first entry is appended to the
    // image host to form the URL.
    mImgScenic.setImageURI("http://images.example/" + order.getScenic().getPic().split(",")[0]);
    mScenicName.setText(order.getScenic().getName());
    mFromCity.setText(city.getCity());
    mToCity.setText(order.getScenic().getCity());
    mDistance.setText("距我" + NumberUtils.decimalFormat(order.getScenic().getJuli()) + "km");
    mNumber.setText(order.getPeopleNumber() + "人");
    mDate.setText(DateUtil.toDate3(order.getUseTime()));
    mLocation.setText(order.getScenic().getAddress());
    mOrderId.setText(order.getOrderId());
    mCreateDate.setText(DateUtil.toDate3(order.getCreateDate()));
    // 显示联系人信息
    OrderPeopleAdapter adapter = new OrderPeopleAdapter(getContext(), null);
    adapter.setData(order.getContactsList());
    mRecyclerInfo.setAdapter(adapter);
    mBtnPay.setText("立即支付 ¥" + NumberUtils.decimalFormat(order.getMoney()));
    // The lambda captures this order's id and amount, so the dialog charges exactly the order
    // shown.
    mBtnPay.setOnClickListener(v -> showPayDialog(order.getOrderId(), order.getMoney()));
    // Cancels any earlier timer so two countdowns never write to the same TextView.
    if (timer != null) {
      timer.cancel();
    }
    // getCountDown is taken as seconds: 900 gives 900000 ms, with a tick every 1000 ms, which is
    // about 15 minutes.
    timer = new CountDownTimer(order.getCountDown() * 1000, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        SpannableString span = new SpannableString("请在" + CountDownUtil.getMinCountDown(millisUntilFinished) + "内完成支付");
        // Indexes 2 to 6 cover the five characters after "请在", which fits a countdown text of that
        // length, such as "14:59".
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_e02020)),
            2, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvCountDown.setText(span);
      }

      @Override
      public void onFinish() {
        // When the time runs out the host is told, so it can move the order out of the waiting
        // state.
        listener.onChange();
      }
    };
    timer.start();
  }


  @Override public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof OnStateChangedListener) {
      listener = (OnStateChangedListener) context;
    }
  }

  /**
   * 显示选择支付方式dialog
   */
  private void showPayDialog(String orderId, double money) {
    // A new dialog is built on each tap of the pay button, and the amount comes from the order
    // captured there.
    BottomSheetDialog dialog = new BottomSheetDialog(getContext());
    dialog.setContentView(R.layout.dialog_pay);
    // The design library's bottom sheet container is made transparent, so only the dialog_pay
    // layout's own background shows.
    View bottomSheet = dialog.getDelegate().findViewById(android.support.design.R.id.design_bottom_sheet);
    // 背景设为透明
    bottomSheet.setBackgroundColor(Color.TRANSPARENT);
    dialog.show();
    TextView moneyTv = dialog.findViewById(R.id.dialog_pay_money);
    Button payBtn = dialog.findViewById(R.id.dialog_pay_btn);
    RadioGroup radioGroup = dialog.findViewById(R.id.dialog_pay_radioGroup);
    // There is no space here, so the yen sign sits at index 4. The colour starts at index 4, and
    // the larger size starts at index 5, so it covers only the digits.
    SpannableString span = new SpannableString("应付金额" + "¥" + NumberUtils.decimalFormat(money));
    span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_e02020)),
        4, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    span.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.sp_25)),
        5, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    moneyTv.setText(span);
    payBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Any selection other than the WeChat button goes to Alipay, including no selection at
        // all.
        if (radioGroup.getCheckedRadioButtonId() == R.id.dialog_pay_cb_wechat) {
          getSignWechat(orderId);
        } else {
          // 支付宝
          getSignAlipay(orderId);
        }
      }
    });
  }

  /**
   * The signed order string is fetched with the loading indicator of the host, which must be a
   * BaseActivity. The request is disposed when the view is destroyed, and on success it goes to
   * getPayResult.
   */
  private void getSignAlipay(String orderId) {
    RetrofitManager.getInstance(getContext())
        .create(CommonService.class)
        .getAlipaySign(orderId, 2)
        .compose(scheduleObservable())
        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
        .compose(((BaseActivity) getActivity()).loading(false))
        .subscribe(new RxConsumer<String>() {
          @Override public void onSuccess(String data) {
            getPayResult(data);
          }
        }, new RxException());
  }

  /**
   * Builds a PayReq from the server's signed fields and hands it to the WeChat SDK. The outcome is
   * not read here; success is reported later through onEvent.
   */
  private void getSignWechat(String orderId) {
    RetrofitManager.getInstance(getContext())
        .create(CommonService.class)
        .getWechatSign(orderId, 2)
        .compose(scheduleObservable())
        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
        .compose(((BaseActivity) getActivity()).loading(false))
        .subscribe(new RxConsumer<WechatSign>() {
          @Override public void onSuccess(WechatSign data) {
            // 调起微信支付
            IWXAPI api = WXAPIFactory.createWXAPI(getContext().getApplicationContext(), null);
            // The app id from the server response is registered before sendReq, and the same id
            // goes into the request.
            api.registerApp(data.getAppid());

            PayReq request = new PayReq();
            request.appId = data.getAppid();
            request.partnerId = data.getMch_id();
            request.prepayId= data.getPrepay_id();
            request.packageValue = data.getPackageX();
            request.nonceStr= data.getNonce_str();
            request.timeStamp= data.getTimestamp();
            request.sign= data.getSign();
            api.sendReq(request);
          }
        }, new RxException());
  }

  /***
   * 获取支付宝的支付结果
   * 调取支付宝sdk去本地获取
   */
  private void getPayResult(String orderInfo){
    Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
      @Override public void subscribe(ObservableEmitter<Map<String, String>> e) throws Exception {
        PayTask aliPay = new PayTask(getActivity());
        Map<String, String> result = aliPay.payV2(orderInfo, true);
        e.onNext(result);
      }
    })
        .compose(scheduleObservable())
        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
        .subscribe(new Consumer<Map<String, String>>() {
          @Override public void accept(Map<String, String> stringStringMap) throws Exception {
            PayResult payResult = new PayResult(stringStringMap);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            if (TextUtils.equals(resultStatus, "9000")) {
              //支付成功
              ToastFactory.showCustomToast("支付成功");
              listener.onChange();
            } else {
              //支付失败
              ToastFactory.showCustomToast("支付失败");
            }
          }
        }, new RxException());
  }

  /**
   * Delivered on the main thread and only while the fragment is registered, between onViewCreated
   * and onDestroyView.
   */
  @Subscribe(threadMode= ThreadMode.MAIN)
  public void onEvent(WXPaySuccessEvent event){
    listener.onChange();
  }
}
