/*
 * Shows the installed app's name and version name, both read at runtime through AppUtils, under a
 * toolbar whose back arrow closes the screen. As on the other screens, needOffSet gives
 * BaseActivity the toolbar as the top view.
 */
package com.app.person.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.person.R;
import com.app.person.router.PersonRouterUtil;
import com.blankj.utilcode.util.AppUtils;
import com.zalviria.common.base.BaseActivity;

/**
 * 关于我们：应用名称和版本
 */
@Route(path = PersonRouterUtil.About)
public class AboutActivity extends BaseActivity {

    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        super.initViews();
        mToolbar = findViewById(R.id.activity_about_toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.activity_about_name)).setText(AppUtils.getAppName());
        ((TextView) findViewById(R.id.activity_about_version)).setText("版本 " + AppUtils.getAppVersionName());
    }
}
