/*
 * Runs the phone-number login screen, which also serves as the bind-phone screen when the intent's
 * "login_type" is "bind". A phone number of 11 digits enables the button. Each accepted tap asks
 * for an SMS code, either through SMSSDK or, on every third request, through the backend's
 * sendSms_dayu call. Either success ends in sendSmsComplete, which routes to "/login/inputsms"
 * with codeType marking the sender. WeChat login goes from UMShareAPI authorization through
 * authListener to checkLoginByOpenId, which either opens phone binding or stores the token and
 * user and closes this screen.
 */
package com.app.login.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.login.R;
import com.app.login.api.LoginService;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zalviria.common.CommonService;
import com.zalviria.common.api.Api;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.base.HttpResult;
import com.zalviria.common.bean.User;
import com.zalviria.common.custom.ClearEditText;
import com.zalviria.common.event.OnLoginStateChangedEvent;
import com.zalviria.common.router.ILoginService;
import com.zalviria.common.router.IPersonService;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.ToastFactory;
import com.zalviria.common.utils.TokenUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe: <p>登录界面</p>
 */

@Route(path = "/login/login")
public class LoginActivity extends BaseActivity {

    private ImageView mImgClose;
    private TextView mTvTitle, mTvHint, mTvAgreement;
    private View mSpace;
    private ClearEditText mEtPhone;
    private Button mBtnLogin;
    private LinearLayout mLlOther;
    private ImageView mWechat;
    private EventHandler handler;
    /**
     * Holds the "login_type" extra from the latest intent. Only the value "bind" changes the
     * layout and the extras sent to the SMS input screen; null or any other value acts as a normal
     * login.
     */
    private String type;
    /**
     * Counts SMSSDK requests since the last reset, and the click handler reads it to pick the
     * sender. It rises on a successful send, or on a failed one whose JSON error carries a
     * non-empty "detail". For example, two such requests take it to 2, and the third tap goes to
     * sendSmsByDaYu and resets it to 0.
     */
    private int count = 0;//通过SMSSDK请求验证码的次数
    private String codeType = "1001";    //用来传递到短信输入界面短信验证码接口的类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initByIntent sets visibility and text on views that initViews assigns, so those fields
        // must already be bound when this runs.
        initByIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent matters because sendSmsComplete reads "open_id" and the
        // WeChat extras through getIntent(); without it those reads would come from the intent
        // that first created the activity.
        setIntent(intent);
        initByIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Builds and registers a fresh SMSSDK handler on each resume, paired with the unregister
        // in onPause, so that only the handler for the visible screen receives SMS results.
        initListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SMSSDK.unregisterEventHandler(handler);
    }

    //根据意图初始化界面
    private void initByIntent(Intent intent) {
        type = intent.getStringExtra("login_type");
        // The null check adds nothing beyond what TextUtils.equals already does; any value other
        // than "bind" takes the login branch.
        if (type != null && TextUtils.equals(type, "bind")) {
            mLlOther.setVisibility(View.GONE);
            mWechat.setVisibility(View.GONE);
            mTvAgreement.setVisibility(View.GONE);
            mTvTitle.setText("绑定手机号");
            mTvHint.setText("为了保障您的权益，请绑定手机号");
            mSpace.setVisibility(View.VISIBLE);
        } else {
            mLlOther.setVisibility(View.VISIBLE);
            mWechat.setVisibility(View.VISIBLE);
            mTvAgreement.setVisibility(View.VISIBLE);
            mTvTitle.setText("嗨~\n欢迎来到行游神州");
            mTvHint.setText("未注册手机验证后即完成注册");
            mSpace.setVisibility(View.GONE);
        }
        // Puts focus on the phone field in both modes, including when a new intent switches modes
        // on an existing instance.
        mEtPhone.requestFocus();
    }

    @Override
    public View needOffSet() {
        return mImgClose;
    }

    @Override
    public void initViews() {
        super.initViews();
        mImgClose = findViewById(R.id.activity_login_way_toolbar);
        mImgClose.setOnClickListener(view -> finish());
        mTvTitle = findViewById(R.id.activity_login_way_title);
        mTvHint = findViewById(R.id.activity_login_way_tv_hint);
        mSpace = findViewById(R.id.activity_login_way_space);
        mTvAgreement = findViewById(R.id.activity_login_way_tv_agreement);
        SpannableString spannableString = new SpannableString("登录代表您已同意《用户条款与隐私协议》");
        // Indexes 9 to 18 skip the opening bracket at index 8 and end before the closing bracket
        // at index 18. Only the nine characters of the agreement title are clickable and styled.
        spannableString.setSpan(new ContentClickableSpan(), 9, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvAgreement.setText(spannableString);
        mTvAgreement.setClickable(false);
        // LinkMovementMethod is what passes taps on the text to ContentClickableSpan.onClick. The
        // transparent highlight removes the colored background that would otherwise flash over the
        // tapped span.
        mTvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        mTvAgreement.setHighlightColor(Color.TRANSPARENT);
        mEtPhone = findViewById(R.id.activity_login_way_et_phone);
        mBtnLogin = findViewById(R.id.activity_login_way_btn_getSms);
        mLlOther = findViewById(R.id.activity_login_way_ll_other);
        mWechat = findViewById(R.id.activity_login_way_img_wechat);
        mWechat.setOnClickListener(view -> {
            UMShareConfig config = new UMShareConfig();
            config.isNeedAuthOnGetUserInfo(true);
            UMShareAPI.get(this).setShareConfig(config);   //获取用户信息前需要重新授权
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The formatting watcher inserts spaces into the number as it is typed, so spaces are
            // removed before the length check. For example, a 13-character formatted entry with
            // two spaces counts as 11 and enables the button.
            mEtPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher("CN") {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    if (s.toString().replace(" ", "").length() == 11) {
                        mBtnLogin.setEnabled(true);
                    } else {
                        mBtnLogin.setEnabled(false);
                    }
                }
            });
        } else {
            // Older devices get no formatting, but the same 11-character rule applies after
            // trimming and removing spaces, so the button state matches the formatted path.
            mEtPhone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().trim().replace(" ", "").length() == 11) {
                        mBtnLogin.setEnabled(true);
                    } else {
                        mBtnLogin.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        RxView.clicks(mBtnLogin)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        if (count == 2) {       //第三次请求改用大鱼接口发送短信
                            count = 0;      //重置请求次数
                            sendSmsByDaYu();
                        } else {
                            // The loading shown here is dismissed in the SMSSDK handler's
                            // afterEvent, for both success and failure. If no handler is
                            // registered, nothing dismisses it.
                            showLoading(false);
                            SMSSDK.getVerificationCode("16043771", "86", mEtPhone.getText().toString().trim().replace(" ", ""));
                        }
                    }
                });
    }

    //初始化请求短信回调监听
    private void initListener() {
        // SMSSDK calls afterEvent off the UI thread, so the body is posted with runOnUiThread
        // before it touches toasts, the loading view or navigation.
        handler = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, final Object data) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        dismissLoading();
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                                ToastUtils.showShort("验证码发送成功");
                                // Marks the code as sent by SMSSDK, which resets the "1002" left
                                // by an earlier sendSmsByDaYu success before the SMS input screen
                                // receives it.
                                codeType = "1001";
                                LoginActivity.this.count++;
                                sendSmsComplete();
                            }
                        } else {
                            // On failure the SDK passes a Throwable whose message is expected to
                            // be JSON. A message that is not JSON is only logged, and neither
                            // shows a toast nor advances count.
                            Throwable throwable = (Throwable) data;
                            throwable.printStackTrace();
                            try {
                                JSONObject obj = new JSONObject(throwable.getMessage());
                                final String des = obj.optString("detail");
                                if (!TextUtils.isEmpty(des)) {
                                    // Only failed code requests that carry a "detail" advance
                                    // count, so repeated rejections still move the user toward the
                                    // sendSms_dayu route on the third try.
                                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                                        LoginActivity.this.count++;
                                    }
                                    ToastUtils.showShort(des);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
            }
        };
        SMSSDK.registerEventHandler(handler); //注册短信回调
        SMSSDK.setAskPermisionOnReadContact(false);
    }

    //发送短信
    private void sendSmsByDaYu() {
        // Sends the stripped phone number to the backend. The request is disposed on DESTROY, and
        // the loading transformer covers it in place of the SMSSDK handler. Errors go to
        // RxException and leave codeType unchanged.
        RetrofitManager.getInstance(this)
                .create(CommonService.class)
                .sendSms_dayu(mEtPhone.getText().toString().trim().replace(" ", ""))
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading(false))
                .subscribe(new RxConsumer<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        // "1002" tells the SMS input screen that this code came from the backend
                        // sender rather than SMSSDK.
                        codeType = "1002";
                        sendSmsComplete();
                    }
                }, new RxException());
    }

    //发送成功之后跳入短信输入界面
    private void sendSmsComplete() {
        // Bind mode also forwards the WeChat open_id, portrait and nickname from the current
        // intent. A null type and any non-"bind" type both produce the same plain login route.
        if (type != null) {
            if (TextUtils.equals(type, "bind")) {
                ARouter.getInstance().build("/login/inputsms")
                        .withString("login_type", "bind")
                        .withString("code_type", codeType)
                        .withString("open_id", getIntent().getStringExtra("open_id"))
                        .withString("wechat_portrait", getIntent().getStringExtra("wechat_portrait"))
                        .withString("wechat_nickname", getIntent().getStringExtra("wechat_nickname"))
                        .withString("phone", mEtPhone.getText().toString().trim().replace(" ", ""))
                        .navigation();
            } else {
                ARouter.getInstance().build("/login/inputsms")
                        .withString("code_type", codeType)
                        .withString("login_type", "login")
                        .withString("phone", mEtPhone.getText().toString().trim().replace(" ", ""))
                        .navigation();
            }
        } else {
            ARouter.getInstance().build("/login/inputsms")
                    .withString("code_type", codeType)
                    .withString("login_type", "login")
                    .withString("phone", mEtPhone.getText().toString().trim().replace(" ", ""))
                    .navigation();
        }
    }

    /**
     * Receives the result of getPlatformInfo started by the WeChat icon.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //授权开始的回调
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // A non-empty "iconurl" is the test of a usable profile. Only then are uid, iconurl
            // and name passed to the backend check.
            if (!TextUtils.isEmpty(data.get("iconurl"))) {
                checkLoginByOpenId(data.get("uid"), data.get("iconurl"), data.get("name"));
            } else {
                ToastFactory.showCustomToast("微信授权失败");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ToastFactory.showCustomToast(platform.getName() + "登录失败" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastFactory.showCustomToast(platform.getName() + "取消登录");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs the activity result returned from the WeChat authorization in order to
        // call back authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //使用微信登录
    private void checkLoginByOpenId(final String openID, final String portrait,final String nickname) {
        RetrofitManager.getInstance(this)
                .create(LoginService.class)
                .checkLoginByOpenId(openID, SPUtils.getInstance().getString("device_token"), Build.BRAND + Build.MODEL)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading(false))
                .subscribe(new Consumer<HttpResult<User>>() {
                    @Override
                    public void accept(HttpResult<User> result) throws Exception {
                        if (result.isSuccess()) {
                            // A successful call whose user is null or has no mobile opens phone
                            // binding, which carries the WeChat identity forward. This is the
                            // route that later reaches this screen in "bind" mode.
                            if (result.getResult() == null || TextUtils.isEmpty(result.getResult().getMobile())) {     // 接口调通，无手机号 ->绑定手机号
                                ARouter.getInstance().navigation(ILoginService.class).jumpToBindPhone(openID,portrait,nickname);
                            } else {    // 接口调通，有手机号 -> 进入app
                                // The token and user are saved before the login event is posted,
                                // so subscribers reacting to OnLoginStateChangedEvent see the new
                                // session.
                                TokenUtils.setToken(getApplicationContext(), result.getToken());
                                SPUserUtils.setCurrentUser(getApplicationContext(), result.getResult());
                                EventBus.getDefault().post(new OnLoginStateChangedEvent(true));
                                // Closes the LoginActivity instance through ActivityUtils rather
                                // than finish(), by class.
                                ActivityUtils.finishActivity(LoginActivity.class);
                            }
                        } else {    // 接口调用失败
                            ToastFactory.showCustomToast(result.getErrorMsg());
                        }
                    }
                }, new RxException());
    }

    /**
     * Makes the agreement title in mTvAgreement open the terms page at Api.BASE_URL plus
     * "/agree/csg.html" in a web view reached through IPersonService.
     */
    public class ContentClickableSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            ARouter.getInstance().navigation(IPersonService.class).jumpToWebView(Api.BASE_URL + "/agree/csg.html",null);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Calling super keeps the span's default link styling; the color and underline are
            // then set explicitly so the link always shows white and underlined, whatever the
            // default link color.
            super.updateDrawState(ds);
            ds.setColor(Color.WHITE); //颜色
            ds.setUnderlineText(true); //显示下划线
        }
    }
}
