/*
 * Shows a contact page with a toolbar and four tappable text rows. initViews looks up the views
 * and wires the toolbar's navigation to finish the activity, and all four rows share this activity
 * as their click listener.
 */
package com.app.person.function;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.person.R;
import com.zalviria.common.base.BaseActivity;

/**
 * 联系我们
 */
@Route(path = "/person/contract_us")
public class ContractUsActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private TextView mOnlineService;
    private TextView mTelephone;
    private TextView mProblem;
    private TextView mCooperate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_us);
    }

    /**
     * Returns the toolbar assigned in initViews; it is null until initViews has run.
     */
    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        super.initViews();
        mToolbar = findViewById(R.id.activity_contractUs_toolbar);
        mOnlineService = findViewById(R.id.activity_contractUs_tv_onlineService);
        mTelephone = findViewById(R.id.activity_contractUs_tv_telephone);
        mProblem = findViewById(R.id.activity_contractUs_tv_problem);
        mCooperate = findViewById(R.id.activity_contractUs_tv_cooperate);

        mToolbar.setNavigationOnClickListener(v -> finish());
        // Every row uses the same listener, so onClick must tell the rows apart by view id.
        mOnlineService.setOnClickListener(this);
        mTelephone.setOnClickListener(this);
        mProblem.setOnClickListener(this);
        mCooperate.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id. The four ids are the rows registered in initViews, so a
     * click from any other view matches no branch and does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_contractUs_tv_onlineService) {

        } else if (v.getId() == R.id.activity_contractUs_tv_telephone) {

        } else if (v.getId() == R.id.activity_contractUs_tv_problem) {

        } else if (v.getId() == R.id.activity_contractUs_tv_cooperate) {
        }
    }
}
