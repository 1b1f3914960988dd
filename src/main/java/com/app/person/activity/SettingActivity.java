/*
 * Settings screen with rows for real-name verification, home city, account binding, about and
 * exit. initViews fills the verification and city labels from the stored user and routes row taps
 * through onClick. A city picked in the picker comes back through onActivityResult. modifyCity
 * then saves it on the server and, only after that succeeds, in the stored user and the label. A
 * RealNameEvent received on the EventBus marks the user as verified. Exit asks for confirmation,
 * then logOut clears the local session only after the server call succeeds.
 */
package com.app.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.citypicker.model.City;
import com.app.person.R;
import com.app.person.service.PersonService;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.bean.User;
import com.zalviria.common.custom.CommonDialog;
import com.zalviria.common.event.OnLoginStateChangedEvent;
import com.zalviria.common.event.RealNameEvent;
import com.zalviria.common.router.ICityPickerService;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.ToastFactory;
import com.zalviria.common.utils.TokenUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/person/setting")
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private TextView mTvVerify;
    private RelativeLayout mVerify;
    private TextView mTvPosition;
    private RelativeLayout mPosition;
    private TextView mAccount;
    private TextView mAbout;
    private TextView mExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Needed for onEvent(RealNameEvent) to be delivered; paired with the unregister in
        // onDestroy.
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
        super.initViews();
        mToolbar = findViewById(R.id.activity_setting_toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mTvVerify = findViewById(R.id.activity_setting_tv_certify);
        mVerify = findViewById(R.id.activity_setting_certify);
        mTvPosition = findViewById(R.id.activity_setting_tv_position);
        mAccount = findViewById(R.id.activity_setting_account);
        mAbout = findViewById(R.id.activity_setting_about);
        mExit = findViewById(R.id.activity_setting_exit);
        mPosition = findViewById(R.id.activity_setting_position);

        mVerify.setOnClickListener(this);
        mPosition.setOnClickListener(this);
        mAccount.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mExit.setOnClickListener(this);

        // The stored user is read once here, so the labels reflect its state when the screen
        // opened until an update below changes them.
        User user = SPUserUtils.getCurrentUser(this);
        // A null or empty address shows as an empty label.
        mTvPosition.setText(TextUtils.isEmpty(user.getAddress()) ? "" : user.getAddress());
        // Only isReal == 0 shows blank; any other value, such as 1, shows 已认证.
        mTvVerify.setText(user.getIsReal() == 0 ? "" : "已认证");
    }

    /**
     * Rows are told apart by view id; all but exit navigate through ARouter.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_setting_certify) {
            ARouter.getInstance().build("/person/certification").navigation();
        } else if (v.getId() == R.id.activity_setting_position) {
            // Passes this activity to the picker service; the chosen city is handled in
            // onActivityResult.
            ARouter.getInstance().navigation(ICityPickerService.class).jumpToCityListForCZD(this);
        } else if (v.getId() == R.id.activity_setting_account) {
            ARouter.getInstance().build("/person/bind").navigation();
        } else if (v.getId() == R.id.activity_setting_about) {
            ARouter.getInstance().build("/person/about").navigation();
        } else if (v.getId() == R.id.activity_setting_exit) {
            showExitDialog();
        }
    }

    private void showExitDialog() {
        new CommonDialog.Builder(this)
                .setTitle("退出")
                .setContent("确认要退出么？")
                .setCancanlable(true)
                .setCanceledOnTouchOutside(true)
                .setFirstBtnText("取消")
                .setFirstBntTextColot(R.color.color_666)
                .setSecondBtnText("确认")
                .setSecondBntTextColot(R.color.color_47b102)
                .setOnSecondBtnClick(this::logOut)
                .build()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK and a non-null Intent is handled; cancelled or
        // other results are ignored.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            City city = data.getParcelableExtra("result");
            modifyCity(city);
        }
    }

    private void modifyCity(final City city) {
        // Sends the city name and the literal "1003" with the user id. doOnSubscribe and doFinally
        // show and hide the loading state; doFinally also runs on error or disposal.
        RetrofitManager.getInstance(this)
                .create(PersonService.class)
                .modify(SPUserUtils.getCurrentUser(this).getId(), city.getCity(), "1003")
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnSubscribe(disposable -> showLoading())
                .doFinally(this::dismissLoading)
                .subscribe(new RxConsumer<String>() {
                    @Override
                    public void onSuccess(String string) {
                        // The stored user is re-read and rewritten only after the server accepts
                        // the change, so on failure both the stored address and the label keep
                        // their old value.
                        User user = SPUserUtils.getCurrentUser(SettingActivity.this);
                        user.setAddress(city.getCity());
                        SPUserUtils.setCurrentUser(SettingActivity.this, user);
                        ToastFactory.showCustomToast("常住地修改成功");
                        mTvPosition.setText(city.getCity());
                    }
                }, new RxException());
    }

    /**
     * MAIN thread mode makes the label update run on the UI thread whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RealNameEvent event) {
        mTvVerify.setText("已认证");
    }

    /**
     * The local session is cleared only in onSuccess; when the server call fails, the stored user
     * and token are left as they were.
     */
    private void logOut() {
        RetrofitManager.getInstance(this)
                .create(PersonService.class)
                .logout(SPUserUtils.getCurrentUser(this).getId())
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading("正在退出"))
                .subscribe(new RxConsumer<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // The stored user and token are cleared before the event is posted, so
                        // subscribers already find the local session gone.
                        SPUserUtils.loginOut(SettingActivity.this);
                        TokenUtils.clear(SettingActivity.this);
                        EventBus.getDefault().post(new OnLoginStateChangedEvent(false));
                        finish();
                    }
                }, new RxException());
    }
}
