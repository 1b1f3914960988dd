/*
 * Shows the coupon screen: a toolbar that closes the activity and a refresh layout. Its content is
 * replaced by an empty-state view carrying the no-coupon image and hint. No coupon data is
 * requested here, so the RecyclerView is looked up but never filled or shown.
 */
package com.app.person.more;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.person.R;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.utils.DefaultPageUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 优惠券
 */
@Route(path = "/person/coupons")
public class CouponsActivity extends BaseActivity {

    private Toolbar mToolbar;
    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;
    /**
     * Empty-state page built once in initViews and installed as the refresh layout's content.
     */
    private View empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        super.initViews();

        mToolbar = findViewById(R.id.activity_coupons_toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());

        mRefresh = findViewById(R.id.activity_coupons_refresh);
        mRecyclerView = findViewById(R.id.activity_coupons_recyclerView);

        empty = new DefaultPageUtil.Builder(this)
                .setImg(R.drawable.no_coupons_for_the_time_being)
                .setHint("暂无优惠券")
                .build()
                .getView();

        // Replaces the refresh layout's content, so the empty page is what the user sees instead
        // of the list.
        mRefresh.setRefreshContent(empty);

    }
}
