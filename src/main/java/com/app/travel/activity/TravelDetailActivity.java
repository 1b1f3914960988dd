/*
 * Shows one scenic item's details, fetched by the id in the launching intent, and lets the user
 * book it, favourite it, navigate to it or open VIP. getData requests the record, stores it in
 * scenicDetail and calls initData. initData fills the banner, texts, time list and HTML body, then
 * calls initUsers, which picks the booking button's label and action from login, VIP level, free
 * window, opened id and unlock price, and runs the free-window countdown. A scroll listener turns
 * the toolbar from transparent to white and keeps two identical tab bars in step with the scroll
 * position, while tab taps scroll to the matching section. Login events, VIP results and new
 * intents all re-run getData, so every view refresh must be safe to repeat.
 */
package com.app.travel.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.DisplayCutout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.travel.R;
import com.app.travel.adapter.MoreDateAdapter;
import com.app.travel.model.ScenicDetail;
import com.app.travel.service.TravelService;
import com.blankj.utilcode.util.BarUtils;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.custom.CommonDialog;
import com.zalviria.common.custom.HtmlView;
import com.zalviria.common.event.OnLoginStateChangedEvent;
import com.zalviria.common.router.ILoginService;
import com.zalviria.common.router.IPersonService;
import com.zalviria.common.utils.CountDownUtil;
import com.zalviria.common.utils.DateUtil;
import com.zalviria.common.utils.NumberUtils;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.ToastFactory;
import com.zalviria.common.utils.Transform;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jaeger.library.StatusBarUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/travel/detail")
public class TravelDetailActivity extends BaseActivity {
    private ConstraintLayout mFirstChild, mSecondChild;
    private BGABanner mBanner;
    private TextView mTvHint, mTvTitle, mTvCountDown, mTitle, mCommonPrice, mNumber, mLocation, mTime, mTimeMore, mTvService;
    private ImageView mImgVip;
    private HtmlView mWebView;
    private CommonTabLayout mTabLayout1, mTabLayout2;
    private ImageView mImgTop, mImgBackBlack, mImgBackWhite, mImgShareBlack, mImgShareWhite;
    private RelativeLayout mRlBack, mRlShare;
    /**
     * Item id from the "id" intent extra, -1 when the extra is absent; it is sent with every
     * detail request.
     */
    private int id;
    private Toolbar mToolbar;
    private NestedScrollView mScrollView;
    private RecyclerView mTimeRecyclerView;
    /**
     * Null until the first detail response arrives; the handlers set up in initData and initUsers
     * read it, so they exist only after a response.
     */
    private ScenicDetail scenicDetail;
    private CheckBox mCbCollection;
    private TextView mBtnSubscribe;
    /**
     * Request code for the VIP screen; onActivityResult reloads the detail only for this code
     * combined with RESULT_OK.
     */
    private static final int REQUEST_VIP = 0x0a;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_detail);
        // Registered here and unregistered in onDestroy, so onEvent reloads the page whenever the
        // login state changes while this screen exists.
        EventBus.getDefault().register(this);
        id = getIntent().getIntExtra("id", -1);
        // initListener dereferences view fields assigned in initViews, so those views must already
        // be bound at this point; tab data is set before any response arrives.
        initListener();
        getData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one; the reused activity
        // then reloads for the new id.
        setIntent(intent);
        id = intent.getIntExtra("id", -1);
        getData();
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    protected void setStatusBar() {
        // Only defers to the base; the scroll listener calls this to restore the base status-bar
        // styling when the toolbar goes back to transparent.
        super.setStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API instance obtained for this activity.
        UMShareAPI.get(this).release();
        EventBus.getDefault().unregister(this);
        // Cancels the free-window countdown so its ticks and onFinish stop touching this
        // activity's views after destroy.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        mScrollView = findViewById(R.id.activity_travelDetail_scrollView);
        mFirstChild = findViewById(R.id.item_travelDetail_firstChild);
        mSecondChild = findViewById(R.id.item_travelDetail_secondChild);
        mBanner = findViewById(R.id.item_travelDetail_banner);
        mTvHint = findViewById(R.id.item_travelDetail_tv_hint);
        mWebView = findViewById(R.id.item_travelDetail_webView);
        mToolbar = findViewById(R.id.activity_travelDetail_toolbar);
        mTabLayout1 = findViewById(R.id.activity_travelDetail_tab);
        mTabLayout2 = findViewById(R.id.item_travelDetail_tab);
        mImgTop = findViewById(R.id.activity_travelDetail_img_toTop);
        mTvTitle = findViewById(R.id.activity_travelDetail_title);
        mRlBack = findViewById(R.id.activity_travelDetail_toolbar_back);
        mRlShare = findViewById(R.id.activity_travelDetail_toolbar_share);
        mImgBackBlack = findViewById(R.id.activity_travelDetail_toolbar_back_black);
        mImgBackWhite = findViewById(R.id.activity_travelDetail_toolbar_back_white);
        mImgShareBlack = findViewById(R.id.activity_travelDetail_toolbar_share_black);
        mImgShareWhite = findViewById(R.id.activity_travelDetail_toolbar_share_white);
        mTvCountDown = findViewById(R.id.item_travelDetail_countDown);

        mTitle = findViewById(R.id.item_travelDetail_title);
        mCommonPrice = findViewById(R.id.item_travelDetail_commonPrice);
        // Sets the strike-through paint flag so the face price reads as crossed out.
        mCommonPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mNumber = findViewById(R.id.item_travelDetail_number);
        mImgVip = findViewById(R.id.item_travelDetail_img_vip);
        mLocation = findViewById(R.id.item_travelDetail_location);
        mTime = findViewById(R.id.item_travelDetail_tv_time);
        mTimeMore = findViewById(R.id.item_travelDetail_tv_moreTime);
        mTimeRecyclerView = findViewById(R.id.item_travelDetail_recyclerView);
        mTvService = findViewById(R.id.activity_travelDetail_service);
        mCbCollection = findViewById(R.id.activity_travelDetail_collection);
        mBtnSubscribe = findViewById(R.id.activity_travelDetail_subscribe);

        mRlBack.setOnClickListener(v -> finish());
        mTvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the dialer pre-filled with the service number; ACTION_DIAL leaves the user
                // to confirm the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    private void initListener() {
        // Scrolls smoothly back to the top; the scroll listener shows this button only once the
        // tab section is reached.
        mImgTop.setOnClickListener(v -> mScrollView.smoothScrollTo(0, 0));
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // cardHeight is the countdown's top within its parent and is the line at which the
                // toolbar turns solid; firstHeight marks where the hint section begins, and
                // infoHeight is the hint's height.
                int cardHeight = mTvCountDown.getTop();
                int firstHeight = mFirstChild.getHeight();
                int secondHeight = mSecondChild.getHeight();
                int infoHeight = mTvHint.getHeight();
                // The effective top inset is the larger of the display-cutout safe inset (API 28
                // and up) and the status-bar height, so the sums below measure the page position
                // sitting just under the toolbar.
                int statusBarHeight = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    DisplayCutout displayCutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                    if (displayCutout != null) {
                        statusBarHeight = displayCutout.getSafeInsetTop();
                    }
                }
                statusBarHeight = Math.max(statusBarHeight, BarUtils.getStatusBarHeight());
                // Worked example: toolbar 150, inset 60 and scrollY 300 give 510. With the
                // countdown top at 500 the toolbar turns white with the dark back icon, and with
                // firstHeight 800 the floating tab bar stays hidden until scrollY reaches 590.
                if (mToolbar.getHeight() + scrollY + statusBarHeight >= cardHeight) {
                    mToolbar.setBackgroundColor(Color.WHITE);
                    mTvTitle.setVisibility(View.VISIBLE);
                    StatusBarUtil.setColor(TravelDetailActivity.this, Color.WHITE, 0);
                    mImgBackBlack.setVisibility(View.VISIBLE);
                    mImgBackWhite.setVisibility(View.GONE);
                    if (mToolbar.getHeight() + scrollY + statusBarHeight >= firstHeight) {
                        mTabLayout1.setVisibility(View.VISIBLE);
                        mImgTop.setVisibility(View.VISIBLE);
                        // Both bars select tab 1 once the hint has fully passed under the toolbar
                        // (sum at least firstHeight + infoHeight), otherwise tab 0; the two
                        // conditions are the same test written opposite ways.
                        mTabLayout1.setCurrentTab(mToolbar.getHeight() + scrollY + statusBarHeight >= firstHeight + infoHeight ? 1 : 0);
                        mTabLayout2.setCurrentTab(mToolbar.getHeight() + scrollY + statusBarHeight < firstHeight + infoHeight ? 0 : 1);
                    } else {
                        // INVISIBLE rather than GONE keeps the floating tab bar's space in the
                        // toolbar layout.
                        mTabLayout1.setVisibility(View.INVISIBLE);
                        mImgTop.setVisibility(View.GONE);
                        mTabLayout1.setCurrentTab(0);
                        mTabLayout2.setCurrentTab(0);
                    }
                } else {
                    // Back above the countdown line: transparent toolbar, no title, base status
                    // bar, white back icon, and both bars reset to the first tab.
                    mToolbar.setBackgroundColor(Color.TRANSPARENT);
                    mTvTitle.setVisibility(View.GONE);
                    setStatusBar();
                    mTabLayout1.setVisibility(View.INVISIBLE);
                    mImgTop.setVisibility(View.GONE);
                    mImgBackBlack.setVisibility(View.GONE);
                    mImgBackWhite.setVisibility(View.VISIBLE);
                    mTabLayout1.setCurrentTab(0);
                    mTabLayout2.setCurrentTab(0);
                }
            }
        });

        mTabLayout1.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                // Recomputes the same inset as the scroll listener so that a tab tap lands exactly
                // on the listener's thresholds.
                int statusBarHeight = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    DisplayCutout displayCutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                    if (displayCutout != null) {
                        statusBarHeight = displayCutout.getSafeInsetTop();
                    }
                }
                statusBarHeight = Math.max(statusBarHeight, BarUtils.getStatusBarHeight());
                if (i == 0) {
                    // Scrolls so the hint section starts just under the toolbar: firstHeight 800,
                    // toolbar 150 and inset 60 give 590, where the listener's sum equals
                    // firstHeight and selects tab 0.
                    int top = mFirstChild.getHeight() - (mToolbar.getHeight() + statusBarHeight);
                    mScrollView.smoothScrollTo(0, top);
                } else {
                    // Also skips past the hint: with infoHeight 200 this is 790, where the sum
                    // equals firstHeight + infoHeight and the listener selects tab 1.
                    int top = mFirstChild.getHeight() + mTvHint.getHeight() - (mToolbar.getHeight() + statusBarHeight);
                    mScrollView.smoothScrollTo(0, top);
                }
            }

            @Override
            public void onTabReselect(int i) {

            }
        });
        mTabLayout2.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                // Same scroll targets as the floating bar, so tapping either bar lands in the same
                // place.
                int statusBarHeight = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    DisplayCutout displayCutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                    if (displayCutout != null) {
                        statusBarHeight = displayCutout.getSafeInsetTop();
                    }
                }
                statusBarHeight = Math.max(statusBarHeight, BarUtils.getStatusBarHeight());
                if (i == 0) {
                    int top = mFirstChild.getHeight() - (mToolbar.getHeight() + statusBarHeight);
                    mScrollView.smoothScrollTo(0, top);
                } else {
                    int top = mFirstChild.getHeight() + mTvHint.getHeight() - (mToolbar.getHeight() + statusBarHeight);
                    mScrollView.smoothScrollTo(0, top);
                }
            }

            @Override
            public void onTabReselect(int i) {

            }
        });

        // One shared list of two text-only tabs (icon 0 means none). Index 0 is the tips section
        // and index 1 the detail body, and both bars rely on these indices in the scroll math
        // above.
        ArrayList<CustomTabEntity> mEntities = new ArrayList<>();
        mEntities.add(new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return "温馨提示";
            }

            @Override
            public int getTabSelectedIcon() {
                return 0;
            }

            @Override
            public int getTabUnselectedIcon() {
                return 0;
            }
        });
        mEntities.add(new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return "详情介绍";
            }

            @Override
            public int getTabSelectedIcon() {
                return 0;
            }

            @Override
            public int getTabUnselectedIcon() {
                return 0;
            }
        });
        mTabLayout1.setTabData(mEntities);
        mTabLayout2.setTabData(mEntities);

    }

    private void getData() {
        // Passes the logged-in user's id, or null for a guest; binding to DESTROY drops the
        // response if the activity is gone before it arrives.
        RetrofitManager.getInstance(this).create(TravelService.class).scenicDetail(id,
                SPUserUtils.isLogin(this) ? SPUserUtils.getCurrentUser(this).getId() : null)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading())
                .subscribe(new RxConsumer<ScenicDetail>() {
                    @Override
                    public void onSuccess(ScenicDetail scenicDetailData) {
                        // Stores the record before initData, which reads it throughout; each
                        // reload overwrites it and rebuilds the views.
                        scenicDetail = scenicDetailData;
                        initData();
                    }
                }, new RxException());
    }

    private void initData() {
        // pic is comma-separated and the banner skips its first entry, so a,b,c shows b and c, and
        // a single entry leaves the banner empty.
        List<String> pic = Arrays.asList(scenicDetail.getPic().split(","));
        mBanner.setData(R.layout.item_banner, pic.subList(1, pic.size()), null);
        // Each banner item is a SimpleDraweeView whose URI is the fixed image host prefix followed
        // by the entry.
        mBanner.setAdapter((BGABanner.Adapter<SimpleDraweeView, String>) (banner, itemView, model, position) -> itemView.setImageURI("http://images.travelapp.example/" + model));

        mTitle.setText(scenicDetail.getName());
        mCommonPrice.setText("票面价¥" + NumberUtils.decimalFormat(scenicDetail.getPrice()));
        mNumber.setText(scenicDetail.getNumbers() + "人已预约");
        mLocation.setText(scenicDetail.getAddress());
        // The tap opens the navigation sheet only when at least one of the two supported map apps
        // is detected; otherwise a toast asks the user to install one.
        mLocation.setOnClickListener(v -> {
            if (isInstallByread("com.autonavi.minimap") || isInstallByread("com.baidu.BaiduMap")) {
                showNavigation();
            } else {
                ToastFactory.showCustomToast("请先安装高德地图或百度地图");
            }
        });
        // Shows the first bookable range. If mayTime is empty, get(0) throws, the exception is
        // printed, and the time text keeps its previous value.
        try {
            mTime.setText("预约时间：" + DateUtil.toDate(scenicDetail.getMayTime().get(0).getStartTime()) + "-" + DateUtil.toDate(scenicDetail.getMayTime().get(0).getEndTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With fewer than two ranges there is nothing extra to list; otherwise the adapter gets
        // ranges from index 1 on, since index 0 is already shown in mTime.
        if (scenicDetail.getMayTime().size() < 2) {
            mTimeMore.setVisibility(View.GONE);
        } else {
            try {
                mTimeMore.setVisibility(View.VISIBLE);
                MoreDateAdapter adapter = new MoreDateAdapter(this, null);
                adapter.setData(scenicDetail.getMayTime().subList(1, scenicDetail.getMayTime().size()));
                mTimeRecyclerView.setAdapter(adapter);

                mTimeMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles the extra list and swaps the label between the collapse text and
                        // the more-times text; the list's starting visibility comes from the
                        // layout.
                        if (mTimeRecyclerView.getVisibility() == View.GONE) {
                            mTimeRecyclerView.setVisibility(View.VISIBLE);
                            mTimeMore.setText("收起");
                        } else {
                            mTimeRecyclerView.setVisibility(View.GONE);
                            mTimeMore.setText("更多时间");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The hint view is hidden when remarks are null or empty.
        mTvHint.setText(scenicDetail.getRemarks());
        mTvHint.setVisibility(TextUtils.isEmpty(scenicDetail.getRemarks()) ? View.GONE : View.VISIBLE);
        // Renders the HTML body; initUsers then sets everything that depends on the current user.
        mWebView.setHtml(scenicDetail.getBody());
        initUsers();

        mCbCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before onClick runs, so isChecked here is the state
                // the user asked for: checked adds, unchecked cancels.
                if (SPUserUtils.isLogin(getApplicationContext())) {
                    if (mCbCollection.isChecked()) {
                        addCollection();
                    } else {
                        cancelCollection();
                    }
                } else {
                    ToastFactory.showCustomToast("请先登录");
                    // For guests the toggle is undone before they are sent to login, so the box
                    // keeps showing its earlier state.
                    mCbCollection.setChecked(!mCbCollection.isChecked());
                    ARouter.getInstance().navigation(ILoginService.class).jumpToLogin();
                }
            }
        });
    }

    private void initUsers() {
        // Any nonzero favoriteId marks the item as already favourited.
        mCbCollection.setChecked(scenicDetail.getFavoriteId() != 0);

        // initUsers runs again on every reload and from the timer's onFinish, so the old countdown
        // is stopped before a new one may start.
        if (timer != null) {
            timer.cancel();
        }
        // Once the booking end time has passed, the button is disabled with an expired label and
        // no new click action is set.
        if (DateUtil.toMill(scenicDetail.getEndTime()) <= System.currentTimeMillis()) {
            mBtnSubscribe.setText("已过预约时间");
            mBtnSubscribe.setEnabled(false);
        } else {
            // Re-enabled on each pass, since an earlier pass may have disabled it.
            mBtnSubscribe.setEnabled(true);
            if (SPUserUtils.isLogin(this)) {
                // VIP users of any nonzero level book at price 0.
                if (SPUserUtils.getCurrentUser(this).getVipLevel() != 0) {
                    mBtnSubscribe.setText("立即预约");
                    mBtnSubscribe.setOnClickListener(view -> jumpToAppointment(0));
                } else {
                    // Non-VIP users still book at price 0 while a free window is open or when
                    // openId is positive; only after those checks does the unlock price apply.
                    if (scenicDetail.getIsFree() != 0 && DateUtil.toMill(scenicDetail.getFreeEndTime()) > System.currentTimeMillis()) {
                        mBtnSubscribe.setText("立即预约");
                        mBtnSubscribe.setOnClickListener(view -> jumpToAppointment(0));
                    } else if (scenicDetail.getOpenId() > 0) {
                        mBtnSubscribe.setText("立即预约");
                        mBtnSubscribe.setOnClickListener(view -> jumpToAppointment(0));
                    } else if (scenicDetail.getUnlockPrice() > 0) {
                        // The leading + is a placeholder that the ImageSpan over index 0 to 1
                        // draws as the lock icon. The price is cut to an int before conversion, so
                        // 9.9 becomes 9, while jumpToAppointment still receives the full value.
                        SpannableString spannableString = new SpannableString("+  " + Transform.convert(String.valueOf((int) scenicDetail.getUnlockPrice())) + "元解锁");
                        Drawable drawable = getResources().getDrawable(R.drawable.scenic_lock);
                        // An ImageSpan draws its drawable within the drawable's bounds, so the
                        // bounds are set to its minimum size first.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                        spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mBtnSubscribe.setText(spannableString);
                        mBtnSubscribe.setOnClickListener(view -> jumpToAppointment(scenicDetail.getUnlockPrice()));
                    } else {
                        // Nothing unlocks the item for this non-VIP user, so the button shows the
                        // VIP icon and opens the VIP offer dialog instead of booking.
                        SpannableString spannableString = new SpannableString("+  " + "立即预约");
                        Drawable drawable = getResources().getDrawable(R.drawable.scenic_vip);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                        spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mBtnSubscribe.setText(spannableString);
                        mBtnSubscribe.setOnClickListener(view -> showBeVip());
                    }
                }
            } else {
                // Guests are sent to login; the login-state event then reloads the page and this
                // method runs again with the new user.
                mBtnSubscribe.setText("立即登录");
                mBtnSubscribe.setOnClickListener(view -> ARouter.getInstance().navigation(ILoginService.class).jumpToLogin());
            }
        }

        // The VIP badge shows only for guests and level-0 users.
        if (SPUserUtils.isLogin(this) && SPUserUtils.getCurrentUser(this).getVipLevel() != 0) {
            mImgVip.setVisibility(View.GONE);
        } else {
            mImgVip.setVisibility(View.VISIBLE);
        }
        mImgVip.setOnClickListener(v -> {
            if (SPUserUtils.isLogin(this)) {
                // Started for a result, so a successful VIP flow reloads the page through
                // onActivityResult.
                ARouter.getInstance().navigation(IPersonService.class).jumpToVipWithCallBack(this, REQUEST_VIP);
            } else {
                ARouter.getInstance().navigation(ILoginService.class).jumpToLogin();
            }
        });

        // The countdown needs isFree exactly 1 and a free end time still in the future; otherwise
        // it is invisible but keeps its space.
        if (scenicDetail.getIsFree() == 1) {
            if (DateUtil.toMill(scenicDetail.getFreeEndTime()) <= System.currentTimeMillis()) {
                mTvCountDown.setVisibility(View.INVISIBLE);
            } else {
                mTvCountDown.setVisibility(View.VISIBLE);
                // Counts down the time left until freeEndTime in one-second ticks: with 90 s left
                // there are about 90 ticks, each showing the remainder formatted by CountDownUtil.
                timer = new CountDownTimer(DateUtil.toMill(scenicDetail.getFreeEndTime()) - System.currentTimeMillis(), 1000) {
                    @Override
                    public void onTick(long l) {
                        mTvCountDown.setText("倒计时：" + CountDownUtil.getCountDown(l));
                    }

                    @Override
                    public void onFinish() {
                        // At the end, initUsers runs again; the free window has now closed, so the
                        // countdown hides and the button falls through to the non-free cases.
                        initUsers();
                    }
                };
                timer.start();
            }
        } else {
            mTvCountDown.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Countdown for the free window; it is replaced in initUsers and cancelled there and in
     * onDestroy.
     */
    private CountDownTimer timer;

    private void addCollection() {
        // Reached only for logged-in users through the checkbox handler; on success the box is
        // forced to checked and a toast confirms.
        RetrofitManager.getInstance(TravelDetailActivity.this).create(TravelService.class).
                addCollection(SPUserUtils.getCurrentUser(TravelDetailActivity.this).getId(), scenicDetail.getId())
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxConsumer<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        mCbCollection.setChecked(true);
                        ToastFactory.showCustomToast("收藏成功");
                    }
                }, new RxException());
    }

    private void cancelCollection() {
        // Reached only for logged-in users through the checkbox handler; on success the box is
        // forced to unchecked and a toast confirms.
        RetrofitManager.getInstance(TravelDetailActivity.this).create(TravelService.class).
                addCollection(SPUserUtils.getCurrentUser(TravelDetailActivity.this).getId(), scenicDetail.getId())
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxConsumer<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        mCbCollection.setChecked(false);
                        ToastFactory.showCustomToast("取消收藏成功");
                    }
                }, new RxException());
    }

    private void showBeVip() {
        // Builds a one-button dialog whose button opens the VIP screen for a result with
        // REQUEST_VIP, so buying VIP reloads this page.
        new CommonDialog.Builder(this)
                .setContent("开通会员，\n全年免费无限畅玩，累计省5000元")
                .setFirstBntTextColot(R.color.color_47b102)
                .setFirstBtnText("立即开通")
                .setOnFirstBtnClick(new CommonDialog.OnBtnClick() {
                    @Override
                    public void onClick() {
                        ARouter.getInstance().navigation(IPersonService.class).jumpToVipWithCallBack(TravelDetailActivity.this, REQUEST_VIP);
                    }
                })
                .build().show();
    }

    private void showNavigation() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.dialog_navigation);
        // Makes the sheet container transparent so the layout's own background shows.
        bottomSheetDialog.getDelegate().findViewById(android.support.design.R.id.design_bottom_sheet).setBackgroundColor(Color.TRANSPARENT);

        TextView gaodeView = bottomSheetDialog.findViewById(R.id.dialog_navigation_gaode);
        TextView baiduView = bottomSheetDialog.findViewById(R.id.dialog_navigation_baidu);

        // Each option is shown and wired only when its app is detected; the location tap has
        // already checked that at least one is present.
        if (isInstallByread("com.autonavi.minimap")) {
            gaodeView.setVisibility(View.VISIBLE);
            // Passes getYcode as latitude and getXcode as longitude.
            gaodeView.setOnClickListener(v -> goToNaviActivity(this, scenicDetail.getYcode(), scenicDetail.getXcode()));
        } else {
            gaodeView.setVisibility(View.GONE);
        }

        if (isInstallByread("com.baidu.BaiduMap")) {
            baiduView.setVisibility(View.VISIBLE);
            baiduView.setOnClickListener(v -> goToBaiduNaviActivity(this, scenicDetail.getYcode(), scenicDetail.getXcode()));
        } else {
            baiduView.setVisibility(View.GONE);
        }

        bottomSheetDialog.show();
    }

    //判断指定包名的应用是否已安装
    private boolean isInstallByread(String packageName) {
        // Reports whether a directory named after the package exists under the app data root.
        return new File("/data/data/" + packageName).exists();
    }

    //调用高德地图导航功能
    private void goToNaviActivity(Context context, String lat, String lon) {
        try {
            // Builds the navigation URI from the source name, latitude and longitude, with dev and
            // style fixed at 0.
            StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=").append("travelapp")
                    .append("&lat=").append(lat)
                    .append("&lon=").append(lon)
                    .append("&dev=").append(0)
                    .append("&style=").append(0);
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
            // Restricts the intent to that package, so it raises ActivityNotFoundException, caught
            // below, instead of offering another handler.
            intent.setPackage("com.autonavi.minimap");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastFactory.showCustomToast("无法启动高德地图");
        }
    }

    private void goToBaiduNaviActivity(Context context, String lat, String lon) {
        try {
            Intent intent = new Intent();
            // No package is set here, so the URI scheme alone selects the handler; the coordinates
            // are declared as gcj02.
            intent.setData(Uri.parse("baidumap://map/navi?location=" + lat + "," + lon + "&coord_type=gcj02&src=travelapp"));
            context.startActivity(intent); //启动调用
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastFactory.showCustomToast("无法启动百度地图");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful VIP flow triggers a reload, so the button and badge reflect the new
        // level.
        if (requestCode == REQUEST_VIP && resultCode == RESULT_OK) {
            getData();
        }
    }

    private void jumpToAppointment(double money) {
        // money is what the user pays: 0 in the VIP, free-window and opened cases, and the unlock
        // price otherwise. The cast requires getMayTime to return an ArrayList.
        ARouter.getInstance().build("/travel/appointment")
                .withDouble("money", money)
                .withDouble("origin_money", scenicDetail.getPrice())
                .withInt("scenic_id", scenicDetail.getId())
                .withInt("open_id", scenicDetail.getOpenId())
                .withString("scenic_name", scenicDetail.getName())
                .withParcelableArrayList("maytime_list", (ArrayList<ScenicDetail.MayTimeBean>) scenicDetail.getMayTime())
                .navigation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnLoginStateChangedEvent event) {
        getData();
    }

    private void showShareDialog() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.dialog_share_secnic);
        // The container is made transparent so the layout's background shows; the sheet is shown
        // before its views are looked up.
        bottomSheetDialog.getDelegate().findViewById(android.support.design.R.id.design_bottom_sheet)
                .setBackgroundResource(R.color.color_transparent);
        bottomSheetDialog.show();

        Toolbar dialogToolBar = bottomSheetDialog.findViewById(R.id.dialog_share_scenic_toolbar);
        TextView tvWeChat = bottomSheetDialog.findViewById(R.id.share_wechat);
        TextView tvFriendCircle = bottomSheetDialog.findViewById(R.id.share_friendCircle);
        TextView tvWeBo = bottomSheetDialog.findViewById(R.id.share_weibo);

        // The toolbar's navigation button dismisses the sheet.
        dialogToolBar.setNavigationOnClickListener(view -> bottomSheetDialog.dismiss());
    }

}
