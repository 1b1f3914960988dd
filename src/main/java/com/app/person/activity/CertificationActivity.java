/*
 * Sends the typed real name and ID card number for the current user to realName, with null as the
 * last argument. Both texts are trimmed and sent even when empty. On success a RealNameEvent goes
 * to EventBus subscribers, and RESULT_OK goes to an activity that started this one for a result.
 */
package com.app.person.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.person.R;
import com.app.person.router.PersonRouterUtil;
import com.app.person.service.PersonService;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.bean.User;
import com.zalviria.common.event.RealNameEvent;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.ToastFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 实名认证：真实姓名和身份证号。成功后保存用户、发 RealNameEvent，并以 RESULT_OK 返回
 */
@Route(path = PersonRouterUtil.Certification)
public class CertificationActivity extends BaseActivity {

    private Toolbar mToolbar;
    private EditText mName;
    private EditText mCardNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        super.initViews();
        mToolbar = findViewById(R.id.activity_certification_toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mName = findViewById(R.id.activity_certification_name);
        mCardNumber = findViewById(R.id.activity_certification_cardNumber);
        findViewById(R.id.activity_certification_btn).setOnClickListener(v -> certify());
    }

    /**
     * realName takes id, card number, name, then null. This is the reverse of the screen's field
     * order, and swapping the two texts would send the name as the card number.
     */
    private void certify() {
        // The server checks both fields and says what is missing or malformed.
        RetrofitManager.getInstance(this).create(PersonService.class)
                .realName(SPUserUtils.getCurrentUser(this).getId(), mCardNumber.getText().toString().trim(),
                        mName.getText().toString().trim(), null)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading())
                .subscribe(new RxConsumer<User>() {
                    @Override
                    public void onSuccess(User user) {
                        // RxConsumer has already saved the user the server returned.
                        ToastFactory.showCustomToast("认证成功");
                        // Reaches EventBus subscribers whether or not this screen was started for
                        // a result.
                        EventBus.getDefault().post(new RealNameEvent());
                        // Must come before finish, or the result would not be delivered.
                        setResult(RESULT_OK);
                        finish();
                    }
                }, new RxException());
    }
}
