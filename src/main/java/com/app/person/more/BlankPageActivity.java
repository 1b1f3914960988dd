/*
 * Base for pages that show only a toolbar, a title and a placeholder picture with a hint. A
 * subclass supplies the three values through title, img and hint. initViews reads them once and
 * builds the placeholder with DefaultPageUtil, and that view becomes the refresh layout's whole
 * content.
 */
package com.app.person.more;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.app.person.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.utils.DefaultPageUtil;

/**
 * A titled page that has nothing to show yet: its placeholder picture and hint.
 */
public abstract class BlankPageActivity extends BaseActivity {

    private Toolbar mToolbar;

    /**
     * Each hook is called once, from initViews, so it must not depend on state set later in the
     * lifecycle.
     */
    protected abstract String title();

    protected abstract int img();

    protected abstract String hint();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_page);
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        super.initViews();
        mToolbar = findViewById(R.id.activity_personPage_toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.activity_personPage_title)).setText(title());
        SmartRefreshLayout refresh = findViewById(R.id.activity_personPage_refresh);
        // Replacing the refresh content means the page shows only the placeholder view built from
        // img and hint.
        refresh.setRefreshContent(new DefaultPageUtil.Builder(this)
                .setImg(img())
                .setHint(hint())
                .build()
                .getView());
    }
}
