/*
 * Hosts one of two invite lists in a single container, with the title text showing which list is
 * current. The route flag fromProxy chooses the first list: ProxyInviteFragment titled 推广会员, or
 * NormalInviteFragment titled 邀请用户. getHasData shows the proxy list and, when hasNormalData
 * returns a non-zero count, adds a down arrow to the title that opens a switching popup. The popup
 * reads the current title to offer the other mode and writes the chosen one back. A fragment
 * replacement follows that choice.
 */
package com.app.person.activity;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.person.R;
import com.app.person.fragment.NormalInviteFragment;
import com.app.person.fragment.ProxyInviteFragment;
import com.app.person.service.PersonService;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.utils.SPUserUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 我的邀请
 */
@Route(path = "/person/invite")
public class MyInviteActivity extends BaseActivity {

    /**
     * Injected in onCreate; true selects the proxy list in initData, false or absent selects the
     * normal list.
     */
    @Autowired
    public boolean fromProxy;

    private Toolbar mToolbar;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invite);
        // Injection must precede initData, otherwise fromProxy would always read as false.
        ARouter.getInstance().inject(this);
        initData();
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        super.initViews();

        mToolbar = findViewById(R.id.activity_myInvite_toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());

        mTitle = findViewById(R.id.activity_myInvite_title);
    }

    private void initData() {
        if (fromProxy) {
            mTitle.setText("推广会员");
            // replace removes whatever fragment the container holds, so only one invite list is
            // ever attached.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_myInvite_container, new ProxyInviteFragment())
                    .commit();
        } else {
            mTitle.setText("邀请用户");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_myInvite_container, new NormalInviteFragment())
                    .commit();
        }
    }

    private void getHasData() {
        RetrofitManager.getInstance(this)
                .create(PersonService.class)
                .hasNormalData(SPUserUtils.getCurrentUser(this).getId())
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading())
                .subscribe(new RxConsumer<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        // The proxy list is shown whatever the returned count is; the count only
                        // decides whether switching is offered.
                        mTitle.setText("推广会员");
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.activity_myInvite_container, new ProxyInviteFragment())
                                .commit();
                        // Null is treated like 0: the drawables are cleared and no click listener
                        // is set, so the title cannot open the popup. A value such as 3 takes the
                        // else branch.
                        if (null == integer || 0 == integer) {
                            mTitle.setCompoundDrawables(null, null, null, null);
                        } else {
                            Drawable drawableRight = ContextCompat.getDrawable(MyInviteActivity.this, R.drawable.arrow_black_down);
                            // setCompoundDrawables draws nothing for a drawable without bounds, so
                            // the bounds are set to the drawable's minimum size first.
                            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                            mTitle.setCompoundDrawables(null, null, drawableRight, null);
                            mTitle.setOnClickListener(v -> {
                                showPop();
                            });
                        }
                    }
                }, new RxException());
    }

    private void showPop() {
        // The arrow is flipped to point up while the popup is open; the dismiss listener below
        // flips it back.
        Drawable drawableRight = ContextCompat.getDrawable(MyInviteActivity.this, R.drawable.arrow_balck_up);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        mTitle.setCompoundDrawables(null, null, drawableRight, null);

        PopupWindow pop = new PopupWindow(this);

        View popView = View.inflate(this, R.layout.pop_invite, null);
        pop.setContentView(popView);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // From Android N the height is the screen height minus the toolbar's bottom edge, e.g.
        // 1920 − 200 = 1720 px, so the popup fills exactly the area below the toolbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            mToolbar.getGlobalVisibleRect(rect);
            pop.setHeight(getResources().getDisplayMetrics().heightPixels - rect.bottom);
        } else {
            pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // A non-null background together with focusability lets the popup close on an outside
        // touch or back press.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);

        pop.showAsDropDown(mToolbar, 0, 0, Gravity.BOTTOM);

        ConstraintLayout popLayout = popView.findViewById(R.id.activity_my_invite_pop);
        TextView changeView = popView.findViewById(R.id.activity_my_invite_change);
        // Offers the mode not currently shown: title 推广会员 gives 邀请用户, any other title gives 推广会员.
        changeView.setText(TextUtils.equals(mTitle.getText(), "推广会员") ? "邀请用户" : "推广会员");
        // Tapping the popup's root layout, outside the option, only dismisses without switching.
        popLayout.setOnClickListener(v -> pop.dismiss());
        changeView.setOnClickListener(v -> {
            // The title is updated before dismissing, so the next showPop offers the opposite mode
            // again.
            mTitle.setText(changeView.getText());
            pop.dismiss();
            // The option text, now equal to the title, picks which fragment replaces the current
            // one.
            if (TextUtils.equals(changeView.getText(), "推广会员")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.activity_myInvite_container, new ProxyInviteFragment())
                        .commit();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.activity_myInvite_container, new NormalInviteFragment())
                        .commit();
            }
        });

        // Runs on every dismissal path (option tap, layout tap, outside touch, back) and restores
        // the down arrow.
        pop.setOnDismissListener(() -> {
            Drawable drawableRightDismiss = ContextCompat.getDrawable(MyInviteActivity.this, R.drawable.arrow_black_down);
            drawableRightDismiss.setBounds(0, 0, drawableRightDismiss.getMinimumWidth(), drawableRightDismiss.getMinimumHeight());
            mTitle.setCompoundDrawables(null, null, drawableRightDismiss, null);
        });
    }
}
