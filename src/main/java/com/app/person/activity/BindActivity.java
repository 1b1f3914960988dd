/*
 * Shows the user's phone and WeChat binding and changes that binding. Binding runs WeChat
 * authorization through UMShareAPI and sends the returned uid to bindWechat. Unbinding asks SMSSDK
 * to send a code to the stored phone, then submits the typed code, and calls unBind_account only
 * after SMSSDK confirms it. One SMSSDK handler, registered in onCreate and removed in onDestroy,
 * passes both the send and the check answers to onSmsEvent. After either server call, showWechat
 * redraws the WeChat state from the returned user.
 */
package com.app.person.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.person.R;
import com.app.person.router.PersonRouterUtil;
import com.app.person.service.PersonService;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.bean.User;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.ToastFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/**
 * 账号与绑定：手机号，微信的绑定（微信授权）与解绑（手机验证码）
 */
@Route(path = PersonRouterUtil.Bind_Info)
public class BindActivity extends BaseActivity {

    private Toolbar mToolbar;
    private TextView mWechat;
    private View mUnbind;
    private EditText mCode;
    /**
     * The stored user's phone. Every SMSSDK request and the unbind call use this number, never a
     * typed one.
     */
    private String mobile;
    private EventHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        // SMSSDK answers on its own thread.
        handler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                runOnUiThread(() -> onSmsEvent(event, result, data));
            }
        };
        SMSSDK.registerEventHandler(handler);
    }

    @Override
    protected void onDestroy() {
        // Removes the handler registered in onCreate. Without this, SMSSDK would keep holding the
        // handler and, through it, this activity.
        SMSSDK.unregisterEventHandler(handler);
        super.onDestroy();
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        super.initViews();
        mToolbar = findViewById(R.id.activity_bind_toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mWechat = findViewById(R.id.activity_bind_tv_wechat);
        mUnbind = findViewById(R.id.activity_bind_unbind);
        mCode = findViewById(R.id.activity_bind_code);
        User user = SPUserUtils.getCurrentUser(this);
        // Read once when the views are set up. Later changes to the stored phone don't show here.
        mobile = user.getMobile();
        ((TextView) findViewById(R.id.activity_bind_mobile)).setText(mobile);
        showWechat(user);

        findViewById(R.id.activity_bind_wechat).setOnClickListener(v -> {
            // Authorization starts only while the unbind area is hidden, that is, while unbound.
            // Otherwise the tap does nothing.
            if (mUnbind.getVisibility() != View.VISIBLE) {
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
            }
        });
        findViewById(R.id.activity_bind_send).setOnClickListener(v ->
                SMSSDK.getVerificationCode("16043771", "86", mobile));
        findViewById(R.id.activity_bind_btn).setOnClickListener(v ->
                SMSSDK.submitVerificationCode("86", mobile, mCode.getText().toString().trim()));
    }

    private void showWechat(User user) {
        // A null or empty openId counts as unbound. The unbind area's visibility set here is also
        // the state the WeChat row's tap checks.
        boolean bound = !TextUtils.isEmpty(user.getOpenId());
        mWechat.setText(bound ? "已绑定" : "未绑定");
        mUnbind.setVisibility(bound ? View.VISIBLE : View.GONE);
    }

    private void onSmsEvent(int event, int result, Object data) {
        // Failures of both sending and checking land here. The JSON error's detail is shown, or a
        // fixed text when the message isn't JSON.
        if (result != SMSSDK.RESULT_COMPLETE) {
            try {
                ToastFactory.showCustomToast(new JSONObject(((Throwable) data).getMessage()).optString("detail"));
            } catch (JSONException e) {
                ToastFactory.showCustomToast("验证码校验失败");
            }
        } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
            ToastFactory.showCustomToast("验证码发送成功");
        } else {
            // The code was checked by SMSSDK, which codeType 1001 tells the server.
            RetrofitManager.getInstance(this).create(PersonService.class)
                    .unBind_account(SPUserUtils.getCurrentUser(this).getId(), mobile, mCode.getText().toString().trim(), "1001")
                    .compose(scheduleObservable())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .compose(loading())
                    .subscribe(new RxConsumer<User>() {
                        @Override
                        public void onSuccess(User user) {
                            ToastFactory.showCustomToast("已解除微信绑定");
                            // The WeChat row and unbind area are redrawn from the user the server
                            // returned.
                            showWechat(user);
                        }
                    }, new RxException());
        }
    }

    private final UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Only the authorization's uid is sent, as the WeChat id for the current user. Other
            // entries of data go unused.
            RetrofitManager.getInstance(BindActivity.this).create(PersonService.class)
                    .bindWechat(SPUserUtils.getCurrentUser(BindActivity.this).getId(), data.get("uid"))
                    .compose(scheduleObservable())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .compose(loading())
                    .subscribe(new RxConsumer<User>() {
                        @Override
                        public void onSuccess(User user) {
                            ToastFactory.showCustomToast("微信绑定成功");
                            showWechat(user);
                        }
                    }, new RxException());
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Authorization errors show their message, while a cancel does nothing.
            ToastFactory.showCustomToast(t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };
}
