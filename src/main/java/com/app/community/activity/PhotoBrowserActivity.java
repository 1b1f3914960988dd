/*
 * Pages full-screen through a list of image paths from the intent, starting at a given position,
 * with a "current/total" indicator. The toolbar's delete item removes the image being shown and
 * posts the shortened list on EventBus, and it closes the screen once no images remain. Tapping an
 * image toggles the toolbar and the status bar colour.
 */
package com.app.community.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.app.community.R;
import com.app.community.adapter.BrowserAdapter;
import com.app.community.router.PhotoListEvent;
import com.blankj.utilcode.util.BarUtils;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.base.OnItemClickListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PhotoBrowserActivity extends BaseActivity {

    private ViewPager mViewpager;
    private TextView mTvIndicator;

    private Toolbar mToolbar;

    private ArrayList<String> list;
    private BrowserAdapter adapter;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_browser);
        initData();
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        mToolbar = findViewById(R.id.activity_photoBrowser_toolbar);
        mToolbar.setNavigationOnClickListener(view -> finish());

        mViewpager = findViewById(R.id.activity_photoBrowser_viewPager);
        mTvIndicator = findViewById(R.id.activity_photoBrowser_indicator);
        mToolbar.inflateMenu(R.menu.menu_photo_delete);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // A delete with no adapter or no images does nothing. Otherwise the current index
                // is removed from list and the adapter is notified.
                if (adapter != null && adapter.getCount() != 0) {
                    list.remove(mViewpager.getCurrentItem());
                    adapter.notifyDataSetChanged();
                    // The event carries list after the removal.
                    EventBus.getDefault().post(new PhotoListEvent(list));
                    // Deleting the last image closes the browser. Otherwise the indicator is
                    // recomputed; for example, deleting from 5 images while index 2 stays current
                    // shows "3/4".
                    if (adapter.getCount() == 0) {
                        finish();
                    } else {
                        mTvIndicator.setText((mViewpager.getCurrentItem() + 1) + "/" + adapter.getCount());
                    }
                }
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
    }

    private void initData() {
        list = getIntent().getStringArrayListExtra("list");
        // position defaults to 0. The indicator is 1-based, so position 2 of 5 images shows "3/5".
        position = getIntent().getIntExtra("position", 0);
        mViewpager.setAdapter(adapter = new BrowserAdapter(this, list));
        mViewpager.setCurrentItem(position);
        mTvIndicator.setText((position + 1) + "/" + adapter.getCount());
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                mTvIndicator.setText((i + 1) + "/" + adapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener<Integer>() {
            @Override
            public void onClick(View v, int position, Integer integer) {
                // The toolbar's visibility serves as the toggle state: each tap switches between
                // toolbar gone with a transparent status bar and toolbar shown with a white status
                // bar.
                if (mToolbar.getVisibility() == View.VISIBLE) {
                    mToolbar.setVisibility(View.GONE);
                    BarUtils.setStatusBarColor(PhotoBrowserActivity.this, Color.TRANSPARENT);
                } else {
                    mToolbar.setVisibility(View.VISIBLE);
                    BarUtils.setStatusBarColor(PhotoBrowserActivity.this, Color.WHITE);
                }
            }
        });
    }
}
