/*
 * Shows a finished booking's pay type and amount and a button to its order detail. initViews finds
 * the views, and initData, called after setContentView in onCreate, fills them from the intent
 * extras.
 */
package com.app.travel.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.travel.R;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.router.ITravelService;
import com.zalviria.common.utils.NumberUtils;

/**
 * 预约结果: how a booking was settled (extra "payType"), what it cost ("amount") and a way to the
 * order it made ("orderId"), as ITravelService.jumpToTravelAppointmentResult passes them.
 */
@Route(path = "/travel/appointResult")
public class AppointResultActivity extends BaseActivity {

    private Toolbar mToolbar;
    private TextView mPayType;
    private TextView mAmount;
    private Button mBtnOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_result);
        initData();
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        super.initViews();
        mToolbar = findViewById(R.id.activity_appointResult_toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mPayType = findViewById(R.id.activity_appointResult_payType);
        mAmount = findViewById(R.id.activity_appointResult_amount);
        mBtnOrder = findViewById(R.id.activity_appointResult_btn_order);
    }

    private void initData() {
        mPayType.setText(getIntent().getStringExtra("payType"));
        // amount arrives as a string; it is parsed to a double and passed to
        // NumberUtils.decimalFormat, so "30" becomes 30.0 before formatting, and the result is
        // prefixed with the yuan sign.
        mAmount.setText("¥" + NumberUtils.decimalFormat(Double.valueOf(getIntent().getStringExtra("amount"))));
        // A missing orderId gives 0, which is still passed on to the order detail.
        int orderId = getIntent().getIntExtra("orderId", 0);
        mBtnOrder.setOnClickListener(v -> {
            ARouter.getInstance().navigation(ITravelService.class).jumpToTravelOrderDetail(orderId);
            // Finishing after the jump keeps this result page from showing again when the user
            // backs out of the order detail.
            finish();
        });
    }
}
