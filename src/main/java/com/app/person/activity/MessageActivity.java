/*
 * Shows the user's messages as two swipeable pages, system messages and private messages, under a
 * sliding tab bar. After setContentView, initViews looks up the views, gives the ViewPager a
 * MessagePager and then hands that pager to the SlidingTabLayout, so the tabs take their count and
 * titles from the adapter. The toolbar found there is both the back button and the view returned
 * by needOffSet.
 */
package com.app.person.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.person.R;
import com.app.person.fragment.PrivateMsgFragment;
import com.app.person.fragment.SystemMsgFragment;
import com.app.person.router.PersonRouterUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.zalviria.common.base.BaseActivity;

/**
 * 消息：系统消息和私信两个标签
 */
@Route(path = PersonRouterUtil.Message)
public class MessageActivity extends BaseActivity {

    /**
     * Assigned only in initViews; needOffSet returns it, so it is null until initViews has run.
     */
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        super.initViews();
        mToolbar = findViewById(R.id.activity_message_toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());
        ViewPager viewPager = findViewById(R.id.activity_message_viewPager);
        // The adapter must be set before tab.setViewPager below, since the tab layout reads the
        // page count and titles from it.
        viewPager.setAdapter(new MessagePager(getSupportFragmentManager()));
        SlidingTabLayout tab = findViewById(R.id.activity_message_tabLayout);
        tab.setViewPager(viewPager);
    }

    private static class MessagePager extends FragmentPagerAdapter {

        private static final String[] titles = {"系统消息", "私信"};

        MessagePager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Position 0 gives the system list; every other position, which with two titles can
            // only be 1, gives private messages.
            return i == 0 ? new SystemMsgFragment() : new PrivateMsgFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            // The count comes from the titles array, so adding a page means adding a title here
            // and a branch in getItem.
            return titles.length;
        }
    }
}
