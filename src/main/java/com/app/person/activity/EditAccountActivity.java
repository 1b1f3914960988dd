/*
 * Shows the stored user's portrait, phone and nickname, and lets only the nickname change. save
 * sends the trimmed nickname through modify. Only when that succeeds does reloadUser fetch the
 * user by id through CommonService, and only after that does the success toast appear and the
 * screen close. Each call has its own loading dialog and is bound to DESTROY, so leaving the
 * screen between them stops the second call.
 */
package com.app.person.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.person.R;
import com.app.person.router.PersonRouterUtil;
import com.app.person.service.PersonService;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.zalviria.common.CommonService;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.bean.User;
import com.zalviria.common.custom.PortraitSimpleDraweeView;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.ToastFactory;

/**
 * 编辑资料：头像、手机号，可改昵称
 */
@Route(path = PersonRouterUtil.Edit_Account)
public class EditAccountActivity extends BaseActivity {

    private Toolbar mToolbar;
    private EditText mNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_account);
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        super.initViews();
        mToolbar = findViewById(R.id.activity_editAccount_toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mNickname = findViewById(R.id.activity_editAccount_nickname);
        // Read from storage once, so the fields show the user as stored when the screen opened.
        User user = SPUserUtils.getCurrentUser(this);
        ((PortraitSimpleDraweeView) findViewById(R.id.activity_editAccount_img)).setImageURI(user.getPic());
        ((TextView) findViewById(R.id.activity_editAccount_mobile)).setText(user.getMobile());
        mNickname.setText(user.getNickName());
        findViewById(R.id.activity_editAccount_btn).setOnClickListener(v -> save());
    }

    /** Type 1001 is the nickname; the user is then read again so the stored one has it. */
    private void save() {
        // An empty nickname is sent as is, with no check before the call.
        RetrofitManager.getInstance(this).create(PersonService.class)
                .modify(SPUserUtils.getCurrentUser(this).getId(), mNickname.getText().toString().trim(), "1001")
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading())
                .subscribe(new RxConsumer<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // modify's String result is unused; success alone moves on to the reload.
                        reloadUser();
                    }
                }, new RxException());
    }

    /**
     * Runs only after modify succeeds. If this call fails, RxException handles the error and the
     * screen stays open because finish is never reached.
     */
    private void reloadUser() {
        RetrofitManager.getInstance(this).create(CommonService.class)
                .getUserInfo(SPUserUtils.getCurrentUser(this).getId())
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading())
                .subscribe(new RxConsumer<User>() {
                    @Override
                    public void onSuccess(User user) {
                        // The fetched user goes unused here. Finishing only after this call means
                        // a screen reading the stored user next sees the new nickname.
                        ToastFactory.showCustomToast("修改成功");
                        finish();
                    }
                }, new RxException());
    }
}
