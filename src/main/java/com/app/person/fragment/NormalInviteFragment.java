/*
 * Hosts two tabs, each holding an InviteFragment. The pager maps tab position 0 to type 1 and
 * position 1 to type 2. The tab strip is linked to the ViewPager after the adapter is set.
 */
package com.app.person.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.person.R;
import com.zalviria.common.base.BaseFragment;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * @Description: 普通邀请
 */
public class NormalInviteFragment extends BaseFragment {

    private SlidingTabLayout mTab;
    private ViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_normal_invite, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTab = view.findViewById(R.id.fragment_normalInvite_tabLayout);
        mViewPager = view.findViewById(R.id.fragment_normalInvite_viewPager);
        // Uses the child fragment manager because the pages are fragments nested inside this
        // fragment.
        mViewPager.setAdapter(new NormalInviteFragmentPager(getChildFragmentManager()));
        // The tab strip takes its tab count and titles from the adapter, so the adapter is
        // attached first.
        mTab.setViewPager(mViewPager);
    }

    private static class NormalInviteFragmentPager extends FragmentPagerAdapter {

        public NormalInviteFragmentPager(FragmentManager fm) {
            super(fm);
        }

        /**
         * Its length sets the page count, and its order must match the type mapping in getItem.
         */
        private static final String[] titles = {"注册成功", "未注册"};

        @Override
        public Fragment getItem(int i) {
            Bundle bundle = new Bundle();
            // Position 0 becomes type 1 and position 1 becomes type 2, the values InviteFragment
            // handles in its first two cases.
            bundle.putInt("type", i + 1);
            InviteFragment fragment = new InviteFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
