/*
 * Home screen hosting three tab fragments (travel, community, mine) above a bottom navigation bar.
 * `replaceFragment` adds each fragment once under its tag and afterwards only hides and shows
 * them, so a tab keeps its state across switches. The visible tag is saved in
 * `onSaveInstanceState` and reselected on recreation, which runs the tab listener again. Back
 * needs two presses within two seconds, tracked by `isExit` and a delayed handler message.
 */
package com.app.xingyoushenzhou.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.community.fragment.CommunityFragment;
import com.app.travel.fragment.TravelFragment;
import com.app.xingyoushenzhou.R;
import com.app.xingyoushenzhou.fragment.MineFragment;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.utils.OSUtils;
import com.zalviria.common.utils.ToastFactory;
import com.jaeger.library.StatusBarUtil;

@Route(path = "/main/home")
public class MainActivity extends BaseActivity {
    private BottomNavigationView mBottom;
    private Fragment currentFragment;
    private boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // `setSelectedItemId` fires the navigation listener, which calls `replaceFragment` for the
        // saved tab. An empty or unknown tag falls back to travel.
        if (savedInstanceState != null) {
            String tag = savedInstanceState.getString("tag", "");
            switch (tag) {
                case "travel":
                    mBottom.setSelectedItemId(R.id.tab_travel);
                    break;
                case "community":
                    mBottom.setSelectedItemId(R.id.tab_community);
                    break;
                case "mine":
                    mBottom.setSelectedItemId(R.id.tab_mine);
                    break;
                default:
                    replaceFragment("travel");
                    break;
            }
        } else {
            replaceFragment("travel");
        }
    }

    @Override
    protected void setStatusBar() {
        // Below Android M, and not on MIUI or Flyme, the overload without an alpha argument is
        // used and light mode is not applied. Otherwise the bar is fully transparent (alpha 0)
        // with light mode set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !OSUtils.isMIUI() && !OSUtils.isFlyme())
            StatusBarUtil.setTranslucentForImageView(this, needOffSet());
        else {
            StatusBarUtil.setTranslucentForImageView(this, 0, needOffSet());
            StatusBarUtil.setLightMode(this);
        }
    }


    @Override
    public View needOffSet() {
        // The fragment container is the view handed to StatusBarUtil in `setStatusBar`.
        return findViewById(R.id.activity_main_container);
    }

    @Override
    public void initViews() {
        super.initViews();
        mBottom = findViewById(R.id.activity_main_bottom);
        // A null tint list makes the menu icons draw in their own colours instead of a tint.
        mBottom.setItemIconTintList(null);
        mBottom.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.tab_community:
                        replaceFragment("community");
                        // The status bar is set again after every tab switch.
                        setStatusBar();
                        return true;
                    case R.id.tab_travel:
                        replaceFragment("travel");
                        setStatusBar();
                        return true;
                    case R.id.tab_mine:
                        replaceFragment("mine");
                        setStatusBar();
                        return true;
                    default:
                        // Returning false leaves an unknown item unselected.
                        return false;
                }
            }
        });
    }

    /**
     * `tag` must be "travel", "community" or "mine"; it is both the fragment's manager tag and the
     * name saved for recreation.
     */
    private void replaceFragment(String tag) {
        // The current fragment is hidden first so that only the target is visible once its show or
        // add commits.
        if (currentFragment != null)
            getSupportFragmentManager().beginTransaction().hide(currentFragment).commit();
        // Looking up by tag reuses an existing fragment, including one the FragmentManager
        // restored after recreation, rather than adding a duplicate.
        currentFragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (currentFragment == null) {
            switch (tag) {
                case "travel":
                    currentFragment = new TravelFragment();
                    break;
                case "community":
                    currentFragment = new CommunityFragment();
                    break;
                case "mine":
                    currentFragment = new MineFragment();
                    break;
            }
            getSupportFragmentManager().beginTransaction().add(R.id.activity_main_container, currentFragment, tag).commit();
        } else getSupportFragmentManager().beginTransaction().show(currentFragment).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // `getTag` returns the same name `replaceFragment` used, which `onCreate` switches on when
        // restoring.
        if (currentFragment != null)
            outState.putString("tag", currentFragment.getTag());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with `RESULT_OK` is passed to the travel fragment. If that
        // fragment was never added, the lookup yields null, and the exception is caught and
        // printed.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            try {
                getSupportFragmentManager().findFragmentByTag("travel").onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first press sets `isExit`, shows a toast and queues a reset in 2000 ms. A second
        // press before then exits; a later one starts over.
        if (isExit)
            super.onBackPressed();
        else {
            isExit = true;
            ToastFactory.showCustomToast("再按一下退出");
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    /**
     * Any message clears `isExit`; only `onBackPressed` sends one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending reset so no message outlives the activity.
        handler.removeCallbacksAndMessages(null);
    }
}
