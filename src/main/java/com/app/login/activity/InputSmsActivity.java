/*
 * Takes the code the user typed for the phone from the intent and logs in with it. With code type
 * 1001 the code goes to SMSSDK first, and the handler built in onResume gets the answer and calls
 * login on success. Any other type, including a missing one, calls login at once. login also
 * forwards the open_id, wechat_portrait and wechat_nickname extras exactly as given, and each may
 * be null. On success it posts OnLoginStateChangedEvent, then closes LoginActivity and this
 * screen.
 */
package com.app.login.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.login.R;
import com.app.login.api.LoginService;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.bean.User;
import com.zalviria.common.event.OnLoginStateChangedEvent;
import com.zalviria.common.utils.ToastFactory;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe: <p>短信验证码输入界面</p>
 * The code is checked by the service that sent it (code_type): "1001" by SMSSDK before the
 * backend login, "1002" by the backend itself.
 */
@Route(path = "/login/inputsms")
public class InputSmsActivity extends BaseActivity {

    private ImageView mImgBack;
    private TextView mTvPhone;
    private EditText mEtCode;
    private Button mBtnLogin;
    /**
     * A new handler is built and registered on every onResume and removed in onPause, so only one
     * is registered while the screen is in front.
     */
    private EventHandler handler;
    private String phone;
    private String codeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_sms);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While the screen is paused no handler is registered, so an SMSSDK answer arriving then
        // is not handled here.
        SMSSDK.unregisterEventHandler(handler);
    }

    @Override
    public View needOffSet() {
        return mImgBack;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Read before the button's listener can fire. code_type picks the branch the login button
        // takes.
        phone = getIntent().getStringExtra("phone");
        codeType = getIntent().getStringExtra("code_type");
        mImgBack = findViewById(R.id.activity_input_sms_back);
        mImgBack.setOnClickListener(view -> finish());
        mTvPhone = findViewById(R.id.activity_input_sms_phone);
        mTvPhone.setText("验证码已发送至 +86 " + phone);
        mEtCode = findViewById(R.id.activity_input_sms_code);
        mBtnLogin = findViewById(R.id.activity_input_sms_login);
        mBtnLogin.setOnClickListener(view -> {
            String code = mEtCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastFactory.showCustomToast("请输入验证码");
            } else if (TextUtils.equals(codeType, "1001")) {
                // Only the SMSSDK handler dismisses this dialog, on the UI thread, whatever the
                // result.
                showLoading(false);
                SMSSDK.submitVerificationCode("86", phone, code);
            } else {
                login(code);
            }
        });
    }

    //SMSSDK校验验证码的回调
    private void initListener() {
        handler = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, final Object data) {
                // The handler sees every SMSSDK event, and every event except code submission is
                // ignored.
                if (event != SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    return;
                }
                // afterEvent runs off the main thread, so the dialog, toasts and the login call
                // are moved onto it.
                runOnUiThread(() -> {
                    dismissLoading();
                    if (result == SMSSDK.RESULT_COMPLETE) {
                        login(mEtCode.getText().toString().trim());
                    } else {
                        try {
                            // On failure, data is a Throwable whose message is JSON text, and its
                            // detail field is shown. A message that isn't JSON is only printed to
                            // the log, and no toast appears.
                            ToastFactory.showCustomToast(new JSONObject(((Throwable) data).getMessage()).optString("detail"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        SMSSDK.registerEventHandler(handler);
    }

    //登录（绑定手机号时带上微信信息）
    private void login(String code) {
        // The device token from SPUtils and brand plus model identify the device. Arguments follow
        // loginBySms's order: phone, code, codeType, token, model, openId, portrait, nickname.
        RetrofitManager.getInstance(this)
                .create(LoginService.class)
                .loginBySms(phone, code, codeType, SPUtils.getInstance().getString("device_token"), Build.BRAND + Build.MODEL,
                        getIntent().getStringExtra("open_id"),
                        getIntent().getStringExtra("wechat_portrait"),
                        getIntent().getStringExtra("wechat_nickname"))
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading(false))
                .subscribe(new RxConsumer<User>() {
                    @Override
                    public void onSuccess(User result) {
                        // RxConsumer has saved the token and the user by now.
                        EventBus.getDefault().post(new OnLoginStateChangedEvent(true));
                        // Also closes the LoginActivity beneath this screen, so the user lands
                        // back where login started.
                        ActivityUtils.finishActivity(LoginActivity.class);
                        finish();
                    }
                }, new RxException());
    }
}
