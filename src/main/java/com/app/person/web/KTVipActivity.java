/*
 * Shows the membership web page in an embedded WebView and takes payment for it natively. The page
 * is loaded with the member id and token in its query string and can call toRecharge on the
 * JavaScript object named xysz. That call opens a bottom sheet for choosing WeChat or Alipay, and
 * the chosen branch fetches a signed order from CommonService and hands it to that payment SDK. A
 * successful Alipay result or a WXPaySuccessEvent from EventBus triggers getUserData, which sets
 * RESULT_OK and closes the screen. A caller that started this activity for a result therefore
 * learns the purchase went through.
 */
package com.app.person.web;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alipay.sdk.app.PayTask;
import com.app.person.R;
import com.app.person.router.PersonRouterUtil;
import com.zalviria.common.CommonService;
import com.zalviria.common.api.Api;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.bean.PayResult;
import com.zalviria.common.bean.User;
import com.zalviria.common.bean.WechatSign;
import com.zalviria.common.event.WXPaySuccessEvent;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.ToastFactory;
import com.zalviria.common.utils.TokenUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = PersonRouterUtil.Vip)
public class KTVipActivity extends BaseActivity {
    private Toolbar mToolbar;
    private TextView mTitle;
    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ktvip);
        // initWeb dereferences mWebView, which initViews assigns, so initViews must already have
        // run by this point.
        initWeb();
        // The member id and token travel in the query string. getCurrentUser must return a user
        // here, or this line throws.
        mWebView.loadUrl(Api.BASE_URL + "/web/huiyuan.html?memberId=" + SPUserUtils.getCurrentUser(this).getId() + "&token=" + TokenUtils.getToken(this));
        JSHook hook = new JSHook();
        // The page reaches the bridge by this name, so it must match what the page script calls.
        mWebView.addJavascriptInterface(hook, "xysz");
        // Registering lets onEvent receive WXPaySuccessEvent; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        super.initViews();
        mToolbar = findViewById(R.id.activity_vip_toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mTitle = findViewById(R.id.activity_vip_title);
        mWebView = findViewById(R.id.activity_vip_webView);
        mProgressBar = findViewById(R.id.activity_vip_progress);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
        // JavaScript is enabled on every resume so the page's calls into xysz work.
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    private void initWeb() {
        mWebView.getSettings().setSupportZoom(false);          //禁用缩放
        mWebView.getSettings().setBuiltInZoomControls(false);   //隐藏原生的缩放控件
        mWebView.getSettings().setDisplayZoomControls(false); //隐藏原生的缩放控件
        mWebView.getSettings().setBlockNetworkImage(false);          //解决图片不显示
        mWebView.getSettings().setLoadsImagesAutomatically(true);    //支持自动加载图片
        mWebView.getSettings().setDefaultTextEncodingName("utf-8"); //设置编码格式
        // With LOAD_NO_CACHE, each load goes to the network, so the page does not show a cached
        // copy of membership state.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Loading each link in this same WebView and returning true keeps navigation
                // inside the screen instead of handing the URL to an outside browser.
                webView.loadUrl(s);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // Below 100, the page is hidden behind the bar; at 100 they swap. For example, 40
                // shows the bar at 40 with the page hidden.
                if (i < 100) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(i);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // The toolbar title follows the HTML title of whichever page is loaded.
                mTitle.setText(s);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
        mWebView.getSettings().setLightTouchEnabled(false);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The WebView is destroyed before super.onDestroy, and the null check covers the case
            // where views were never bound.
            mWebView.destroy();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public class JSHook {

        /**
         * type arrives in showPayDialog as level and is later parsed with Integer.parseInt, so it
         * must be a decimal integer string or the pay click throws NumberFormatException.
         */
        @JavascriptInterface
        public void toRecharge(String orderId, String money, String type) {
            // The bridge calls on its own thread; the dialog belongs on the UI thread.
            runOnUiThread(() -> showPayDialog(orderId, money, type));
        }
    }

    /**
     * Only orderId and level reach the server when paying. The sheet stays open until a signing
     * request succeeds, and on failure it is left open for another try.
     */
    private void showPayDialog(String orderId, String grade, String level) {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(KTVipActivity.this);
        mBottomSheetDialog.setContentView(R.layout.dialog_pay_vip);
        // Clears the bottom-sheet container's background so the layout's own shape shows through.
        mBottomSheetDialog.getDelegate().findViewById(android.support.design.R.id.design_bottom_sheet).setBackgroundResource(R.color.color_transparent);
        RadioGroup radioGroup = (RadioGroup) mBottomSheetDialog.findViewById(R.id.dialog_pay_radioGroup);
        Button pay = (Button) mBottomSheetDialog.findViewById(R.id.dialog_pay_btn);
        mBottomSheetDialog.show();
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than the WeChat button checked, including none checked (-1),
                // falls to the Alipay branch.
                if (radioGroup.getCheckedRadioButtonId() == R.id.dialog_pay_cb_wechat) {
                    // Each request is bound to DESTROY, so a reply that arrives after the screen
                    // closes is dropped.
                    RetrofitManager.getInstance(getApplicationContext()).create(CommonService.class)
                            .getWechatSign(orderId, Integer.parseInt(level))
                            .compose(scheduleObservable()).compose(bindUntilEvent(ActivityEvent.DESTROY)).compose(loading(false))
                            .subscribe(new RxConsumer<WechatSign>() {
                                @Override
                                public void onSuccess(WechatSign wechatSign) {
                                    // Every PayReq field comes straight from the server-signed
                                    // WechatSign. sendReq only hands the request to WeChat;
                                    // success is handled later in onEvent.
                                    IWXAPI msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
                                    msgApi.registerApp(wechatSign.getAppid());
                                    PayReq request = new PayReq();
                                    request.appId = wechatSign.getAppid();
                                    request.partnerId = wechatSign.getMch_id();
                                    request.prepayId = wechatSign.getPrepay_id();
                                    request.packageValue = wechatSign.getPackageX();
                                    request.nonceStr = wechatSign.getNonce_str();
                                    request.timeStamp = wechatSign.getTimestamp();
                                    request.sign = wechatSign.getSign();
                                    msgApi.sendReq(request);
                                    mBottomSheetDialog.dismiss();
                                }
                            }, new RxException());
                } else {
                    RetrofitManager.getInstance(getApplicationContext()).create(CommonService.class)
                            .getAlipaySign(orderId, Integer.parseInt(level))
                            .compose(scheduleObservable()).compose(bindUntilEvent(ActivityEvent.DESTROY)).compose(loading(false))
                            .subscribe(new RxConsumer<String>() {
                                @Override
                                public void onSuccess(String alipaySign) {
                                    // The sheet closes as soon as the Alipay flow is started, and
                                    // getPayResult then reports the outcome on its own.
                                    getPayResult(alipaySign);
                                    mBottomSheetDialog.dismiss();
                                }
                            }, new RxException());
                }
            }
        });
    }

    private void getPayResult(String orderInfo) {
        // payV2 blocks until the user finishes in Alipay, so it must stay off the main thread. It
        // is wrapped in an Observable that emits once and is routed through scheduleObservable for
        // threading.
        Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, String>> e) throws Exception {
                PayTask alipay = new PayTask(KTVipActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                e.onNext(result);
            }
        }).compose(scheduleObservable()).compose(bindUntilEvent(ActivityEvent.DESTROY)).compose(loading(false))
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> result) throws Exception {
                        PayResult payResult = new PayResult((Map<String, String>) result);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // Only status 9000 counts as paid; any other status, or a missing one,
                        // shows the failure toast.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            ToastFactory.showCustomToast("支付成功");
                            getUserData();
                        } else {
                            ToastFactory.showCustomToast("支付失败");
                        }
                    }
                }, new RxException());
    }

    /**
     * EventBus delivers this on the main thread, and it runs the same refresh as a successful
     * Alipay result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WXPaySuccessEvent event) {
        getUserData();
    }

    /**
     * Refreshes the user from the server, and only on success sets RESULT_OK and finishes. On an
     * error, finish is not reached.
     */
    private void getUserData() {
        RetrofitManager.getInstance(this).create(CommonService.class).getUserInfo(SPUserUtils.getCurrentUser(this).getId())
                .compose(scheduleObservable()).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading()).subscribe(new RxConsumer<User>() {
            @Override
            public void onSuccess(User user) {
                setResult(RESULT_OK);
                finish();
            }
        }, new RxException());
    }
}
