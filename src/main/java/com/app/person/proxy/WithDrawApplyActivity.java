/*
 * Shows the chosen account type and payment-code picture and, on the button, sends the withdrawal
 * request. type and pic are read from the intent in onCreate and used by every later step. The
 * button calls apply, which first uploads the payment code and only after that succeeds calls
 * withDraw. A successful withdrawal shows a toast, posts OnWithDrawSuccess on the default EventBus
 * and closes the page.
 */
package com.app.person.proxy;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.person.R;
import com.app.person.model.PaymentCode;
import com.app.person.router.OnWithDrawSuccess;
import com.app.person.router.PersonRouterUtil;
import com.app.person.service.PersonService;
import com.facebook.drawee.view.SimpleDraweeView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.ToastFactory;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * 申请提现：extras "type"（1 微信，2 支付宝）和 "pic"（收款码图片）。这里的收款码是新选的，先保存再提现
 */
@Route(path = PersonRouterUtil.WithDraw)
public class WithDrawApplyActivity extends BaseActivity {

    private Toolbar mToolbar;
    /**
     * Protected so subclasses, such as WithDraw2Activity, send the same values from their own
     * apply.
     */
    protected int type;
    protected String pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView, because initViews uses both values to fill the account text
        // and the picture. A missing type falls back to 1.
        type = getIntent().getIntExtra("type", 1);
        pic = getIntent().getStringExtra("pic");
        setContentView(R.layout.activity_withdraw_apply);
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        super.initViews();
        mToolbar = findViewById(R.id.activity_withdrawApply_toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());
        TextView account = findViewById(R.id.activity_withdrawApply_account);
        // Only 1 shows the WeChat text; 2 or any other value shows the Alipay text.
        account.setText(type == 1 ? "提现至微信账户" : "提现至支付宝账户");
        SimpleDraweeView code = findViewById(R.id.activity_withdrawApply_code);
        // pic is taken as a local file path and shown through a file Uri.
        code.setImageURI(Uri.fromFile(new File(pic)));
        // Goes through the overridable apply rather than a fixed request, which is how
        // WithDraw2Activity skips the upload.
        findViewById(R.id.activity_withdrawApply_btn).setOnClickListener(v -> apply());
    }

    /** Saves the new payment code, then asks for the withdrawal. */
    protected void apply() {
        RetrofitManager.getInstance(this).create(PersonService.class)
                .updatePaymentCode(SPUserUtils.getCurrentUser(this).getId(), type, pic)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading())
                .subscribe(new RxConsumer<PaymentCode>() {
                    @Override
                    public void onSuccess(PaymentCode code) {
                        // withDraw runs only from onSuccess, so a failed upload never sends a
                        // withdrawal.
                        withDraw();
                    }
                }, new RxException());
    }

    protected void withDraw() {
        RetrofitManager.getInstance(this).create(PersonService.class)
                .withDraw(SPUserUtils.getCurrentUser(this).getId(), type, pic)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading())
                .subscribe(new RxConsumer<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        ToastFactory.showCustomToast("提现申请已提交");
                        // Posted before finish so any subscriber registered for OnWithDrawSuccess
                        // hears of the new request as this page closes.
                        EventBus.getDefault().post(new OnWithDrawSuccess());
                        finish();
                    }
                }, new RxException());
    }
}
