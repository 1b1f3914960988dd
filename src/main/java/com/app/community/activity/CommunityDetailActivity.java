/*
 * Shows one community post. onCreate reads the post id from the intent and loads the post behind a
 * skeleton placeholder. initData then fills the image pager, the author row, the text, the like
 * box and the liker list. Likes, follows and deletion each call the service and update the views
 * in place; likes and deletion are also posted on EventBus. The screen loads again when a new
 * intent arrives or when the user logs in. The toolbar switches between a transparent and a white
 * style as the user scrolls past the images.
 */
package com.app.community.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.community.R;
import com.app.community.adapter.CommunityDetailZanAdapter;
import com.app.community.model.Community;
import com.app.community.router.CommunityDeleteEvent;
import com.app.community.router.CommunityStateEvent;
import com.app.community.service.CommunityService;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.custom.PortraitSimpleDraweeView;
import com.zalviria.common.custom.SpannableFoldTextView;
import com.zalviria.common.event.OnLoginStateChangedEvent;
import com.zalviria.common.listener.CustomShareListener;
import com.zalviria.common.router.ICommunityService;
import com.zalviria.common.router.ILoginService;
import com.zalviria.common.utils.DateUtil;
import com.zalviria.common.utils.RecycleViewDivider;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.ToastFactory;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.jaeger.library.StatusBarUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//社区详情
@Route(path = "/community/detail")
public class CommunityDetailActivity extends BaseActivity {
    /**
     * 点赞用户列表
     */
    private RecyclerView mZanList;
    /**
     * toolbar
     */
    private Toolbar mToolbar;
    /**
     * Toolbar button that opens the share sheet; it shows a "more" icon instead when the logged-in
     * user owns the post.
     */
    private ImageView mImgShare;
    /**
     * Its scroll position decides the toolbar style in initData.
     */
    private NestedScrollView mScroll;
    /**
     * 图片轮播
     */
    private ViewPager mViewPager;
    /**
     * 位置显示
     */
    private TextView mTvIndicator;
    /**
     * 用户信息
     */
    private PortraitSimpleDraweeView mPortrait;
    /**
     * 用户信息
     */
    private ImageView mImgVip;
    /**
     * 用户信息
     */
    private TextView mTvNickname;
    /**
     * 用户信息
     */
    private TextView mTvGuanZhu;
    private TextView mTvTitle;
    private SpannableFoldTextView mTvContent;
    private TextView mTvDate;
    private TextView mLocation;
    /**
     * 社区id
     */
    private int communityId;
    /**
     * After loading, this box's checked state and its "<count>喜欢" label are the only record of the
     * like state and count, and zan() reads both back.
     */
    private CheckBox mTvZan;
    /**
     * Recreated on every load; zan() uses it to add or remove the current user from the liker row.
     */
    private CommunityDetailZanAdapter adapter;
    /**
     * 图片
     */
    private List<String> strings;
    /**
     * Pixel height of each image when shown at full screen width, in the same order as strings;
     * the pager interpolates between these while swiping.
     */
    private int[] imgheights;
    /**
     * The base width for every image height, so each image fills the width at its own aspect
     * ratio.
     */
    private int screenWidth;
    /**
     * 骨架图
     */
    private ViewSkeletonScreen skeletonScreen;
    /**
     * Root view that the skeleton placeholder covers while the post loads.
     */
    private View container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_detail);
        // -1 when the extra is missing; the request is still sent with that value.
        communityId = getIntent().getIntExtra("id", -1);
        initListener();
        getData();
        // Registered here and unregistered in onDestroy, so login events only arrive while this
        // activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the new post instead of the
        // one from onCreate.
        setIntent(intent);
        communityId = intent.getIntExtra("id", -1);
        // Loads the new post; initData rebuilds the pager, the adapter and the listeners for it.
        getData();
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        container = findViewById(R.id.activity_community_container);
        mToolbar = findViewById(R.id.activity_community_toolbar);
        mImgShare = findViewById(R.id.activity_community_toolbar_share);

        mScroll = findViewById(R.id.activity_community_scroll);

        mViewPager = findViewById(R.id.activity_community_viewPager);
        mTvIndicator = findViewById(R.id.activity_community_indicator);

        mPortrait = findViewById(R.id.activity_community_portrait);
        mImgVip = findViewById(R.id.activity_community_imgVip);
        mTvNickname = findViewById(R.id.activity_community_nickname);
        mTvGuanZhu = findViewById(R.id.activity_community_guanzhu);

        mLocation = findViewById(R.id.activity_community_location);
        mTvTitle = findViewById(R.id.activity_community_title);
        mTvContent = findViewById(R.id.activity_community_content);
        mTvDate = findViewById(R.id.activity_community_date);

        mTvZan = findViewById(R.id.activity_community_zan);

        mZanList = findViewById(R.id.activity_community_zanList);
    }

    private void initListener() {
        mToolbar.setNavigationOnClickListener(v -> finish());

        // Liker avatars scroll horizontally.
        mZanList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // White dividers of size 10 separate the avatars.
        RecycleViewDivider divider = new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL);
        divider.setColor(Color.WHITE);
        divider.setSize(10);
        mZanList.addItemDecoration(divider);
    }

    private void initViewPager(String picUrls) {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        // picUrls is a comma-separated list of image paths; Arrays.asList gives a fixed-size list
        // that the adapter indexes directly.
        strings = Arrays.asList(picUrls.split(","));
        /**
         * 初始化图片同时设置轮播图片高度
         */
        imgheights = new int[strings.size()];
        for (int i = 0; i < strings.size(); i++) {
            // Each path needs at least three underscore-separated parts, with a width at index 1
            // and a height at index 2; height = part2 / part1 * screenWidth. Example: "a_750_1000"
            // on a 1080-pixel screen gives 1000 / 750 * 1080 = 1440. A path without these numbers
            // throws.
            int height = (int) ((float) Integer.parseInt(strings.get(i).split("_")[2]) / Integer.parseInt(strings.get(i).split("_")[1]) * screenWidth);
            imgheights[i] = height;
            // Only the first image sets the starting pager height, and the adapter and listeners
            // are installed just once per load.
            if (i == 0) {
                initPagerHeight(height);
            }
        }

    }

    /**
     * Sizes the pager to the first image, installs an adapter that makes one ImageView per path,
     * and adds a listener that blends the pager height while the user swipes.
     */
    private void initPagerHeight(final int height) {
        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        params.height = height;
        mViewPager.setLayoutParams(params);

        mViewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return strings.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imgNews = new ImageView(CommunityDetailActivity.this);
                imgNews.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each path is loaded relative to the CDN base URL, with the application context
                // passed to Glide.
                Glide.with(getApplicationContext())
                        .load("http://cdn.example/" + strings.get(position))
                        .into(imgNews);
                container.addView(imgNews);
                // Layout params are read after addView because the container assigns them when the
                // view is added; reading them before could return null.
                ViewGroup.LayoutParams params = imgNews.getLayoutParams();
                // Every page takes the full screen width and its own precomputed height.
                params.width = ScreenUtils.getScreenWidth();
                params.height = imgheights[position];
                imgNews.setLayoutParams(params);
                return imgNews;
            }
        });
        // Reloads call this again, so old listeners are removed first to keep them from piling up.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The last page has no next page, and returning here also keeps
                // imgheights[position + 1] from going out of range.
                if (position == imgheights.length - 1) {
                    return;
                }
                // Blends the current and next heights by the swipe fraction, and uses the first
                // image's height in place of any zero height. Example: heights 1440 and 720 at
                // offset 0.25 give 1440 * 0.75 + 720 * 0.25 = 1260.
                int targetheight = (int) ((imgheights[position] == 0 ? height : imgheights[position]) * (1 - positionOffset) +
                        (imgheights[position + 1] == 0 ? height : imgheights[position + 1]) * positionOffset);
                ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
                params.height = targetheight;
                mViewPager.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
                // The indicator is 1-based, e.g. "2/5" on the second of five pages.
                mTvIndicator.setText(position + 1 + "/" + mViewPager.getAdapter().getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sets the indicator for the first page here, because onPageSelected does not run for the
        // page shown at start.
        mTvIndicator.setText(1 + "/" + mViewPager.getAdapter().getCount());
    }

    private void showMoreDialog(final Community item) {
        // Owner means a user is logged in and their id equals the post author's member id; only
        // then can the post be deleted.
        boolean isOwner = SPUserUtils.isLogin(this) && SPUserUtils.getCurrentUser(this).getId() == item.getMemberId();
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.dialog_more_operate);
        // Clears the sheet's default background so the background from the dialog layout shows
        // through.
        bottomSheetDialog.getDelegate().findViewById(android.support.design.R.id.design_bottom_sheet).setBackgroundColor(Color.TRANSPARENT);
        TextView wechat = bottomSheetDialog.findViewById(R.id.dialog_share_wechat);
        TextView favorite = bottomSheetDialog.findViewById(R.id.dialog_share_favorite);
        TextView weibo = bottomSheetDialog.findViewById(R.id.dialog_share_weibo);
        TextView delete = bottomSheetDialog.findViewById(R.id.dialog_share_delete);
        bottomSheetDialog.show();
        // The three buttons share to WEIXIN, WEIXIN_CIRCLE and SINA; the sheet stays open after
        // sharing.
        wechat.setOnClickListener(v -> {
            share(SHARE_MEDIA.WEIXIN);
        });
        favorite.setOnClickListener(v -> {
            share(SHARE_MEDIA.WEIXIN_CIRCLE);
        });
        weibo.setOnClickListener(v -> {
            share(SHARE_MEDIA.SINA);
        });

        // Non-owners never see the delete option.
        delete.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> {
            // The sheet is closed before the delete request so it does not stay on top of the
            // loading indicator.
            bottomSheetDialog.dismiss();
            delete(item.getId());
        });
    }

    private void share(SHARE_MEDIA share_media) {
        // CustomShareListener receives the result of the share.
        new ShareAction(this)
                .setPlatform(share_media)
                .setCallback(new CustomShareListener())
                .share();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK, which needs it to finish share flows that return
        // through an activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void getData() {
        // Sends the user id when logged in and null otherwise; the like and follow fields (zanId,
        // fansId) that initData reads come from this response.
        RetrofitManager.getInstance(this).create(CommunityService.class)
                .community_detail(SPUserUtils.isLogin(this) ? SPUserUtils.getCurrentUser(this).getId() : null,
                        communityId)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnSubscribe(disposable -> {
                    // The skeleton appears when the request is subscribed. doFinally hides it
                    // after success, error or disposal, and clearing the field drops the
                    // reference.
                    skeletonScreen = Skeleton.bind(container)
                            .load(R.layout.layout_community_detail_skeleton)
                            .shimmer(false)
                            .show();
                })
                .doFinally(() -> {
                    skeletonScreen.hide();
                    skeletonScreen = null;
                })
                .subscribe(new RxConsumer<Community>() {
                    @Override
                    public void onSuccess(Community community) {
                        // Runs only when the request succeeds; on failure the views keep their
                        // earlier content.
                        initData(community);
                    }
                }, new RxException());
    }

    private void initData(final Community community) {
        // Rebuilds the image pager from the post's comma-separated image list.
        initViewPager(community.getPic());

        // Falls back to the CDN base URL when the author has no avatar.
        mPortrait.setImageURI(TextUtils.isEmpty(community.getMemberOwner().getPic()) ? "http://cdn.example/" : community.getMemberOwner().getPic());
        mPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //社区
                ARouter.getInstance().navigation(ICommunityService.class).jumpToMyNews(community.getMemberOwner().getId(), community.getMemberOwner().getNickName(), community.getMemberOwner().getPic(), community.getMemberOwner().getVipLevel());
            }
        });
        // VIP level 0 hides the badge.
        mImgVip.setVisibility(community.getMemberOwner().getVipLevel() == 0 ? View.GONE : View.VISIBLE);
        mTvNickname.setText(community.getMemberOwner().getNickName());
        // fansId 0 means the current user does not follow the author. The selected state holds the
        // follow state, and focus() reads it back.
        if (community.getFansId() == 0) {
            mTvGuanZhu.setSelected(false);
            mTvGuanZhu.setText("+关注");
        } else {
            mTvGuanZhu.setSelected(true);
            mTvGuanZhu.setText("已关注");
        }
        mTvGuanZhu.setOnClickListener(v -> {
            focus(community.getMemberOwner().getId());
        });

        mTvTitle.setText(community.getTitle());
        mTvContent.setText(community.getContents());
        mTvDate.setText("发布于：" + DateUtil.toDate2(community.getCreateDate()));
        // zanId 0 means the current user has not liked the post.
        mTvZan.setChecked(community.getZanId() != 0);
        // The label format "<count>喜欢" must stay the same, because zan() parses the number back
        // out of it.
        mTvZan.setText(community.getZanNumber() + "喜欢");
        // A CheckBox toggles itself before its click listener runs, so zan() already sees the new
        // checked state.
        mTvZan.setOnClickListener(v -> {
            zan(community.getId());
        });

        // A new adapter for each load, filled with the members who liked the post.
        adapter = new CommunityDetailZanAdapter(this, null);
        adapter.setData(community.getMember());
        mZanList.setAdapter(adapter);

        // White icons suit the transparent toolbar over the images; the owner gets the "more" icon
        // instead of the share icon.
        if (SPUserUtils.isLogin(this) && SPUserUtils.getCurrentUser(this).getId() == community.getMemberId()) {
            mImgShare.setImageResource(R.drawable.community_more_ic_white);
        } else {
            mImgShare.setImageResource(R.drawable.community_share_ic_white);
        }
        // 点击分享或删除
        // 判断是否登录，是否是当前用户发的
        mImgShare.setOnClickListener(v -> {
            // 展示popup
            showMoreDialog(community);
        });

        /**
         * 监听scroll，当完全滚动到一屏内，使toolbar显示box并设置黑色
         */
        mScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int statusBarHeight = 0;
                // The display cutout inset exists only from API 28 on; the larger of it and the
                // status bar height is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    DisplayCutout cutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                    if (cutout != null) {
                        statusBarHeight = cutout.getSafeInsetTop();
                    }
                }
                statusBarHeight = Math.max(statusBarHeight, BarUtils.getStatusBarHeight());
                // Switches style when the bottom of the images reaches the toolbar's lower edge.
                // Example: pager 1440, action bar 168 and status bar 84 give white from scrollY
                // 1188 on.
                if (scrollY >= mViewPager.getMeasuredHeight() - BarUtils.getActionBarHeight() - statusBarHeight) {
                    mToolbar.setNavigationIcon(R.drawable.sub_back_icon);
                    mToolbar.setBackgroundColor(Color.WHITE);
                    StatusBarUtil.setColor(CommunityDetailActivity.this, Color.WHITE, 0);
                    // The owner check is repeated on every scroll so the icon matches the
                    // logged-in user at that moment.
                    if (SPUserUtils.isLogin(CommunityDetailActivity.this) && SPUserUtils.getCurrentUser(CommunityDetailActivity.this).getId() == community.getMemberId()) {
                        mImgShare.setImageResource(R.drawable.community_more_ic_black);
                    } else {
                        mImgShare.setImageResource(R.drawable.community_share_ic_black);
                    }
                } else {
                    mToolbar.setNavigationIcon(R.drawable.community_detail_back);
                    mToolbar.setBackgroundColor(Color.TRANSPARENT);
                    // Going back above the threshold restores the status bar style from
                    // setStatusBar.
                    setStatusBar();
                    if (SPUserUtils.isLogin(CommunityDetailActivity.this) && SPUserUtils.getCurrentUser(CommunityDetailActivity.this).getId() == community.getMemberId()) {
                        mImgShare.setImageResource(R.drawable.community_more_ic_white);
                    } else {
                        mImgShare.setImageResource(R.drawable.community_share_ic_white);
                    }
                }
            }
        });
    }

    //删除社区
    private void delete(final int id) {
        // Needs a logged-in user; showMoreDialog shows delete only to a logged-in owner.
        RetrofitManager.getInstance(this).create(CommunityService.class)
                .community_delete(SPUserUtils.getCurrentUser(this).getId(), id)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading("删除中"))
                .subscribe(new RxConsumer<String>() {
                    @Override
                    public void onSuccess(String resultJson) {
                        ToastFactory.showCustomToast("删除成功");
                        // Posts the deleted id so other screens can remove the post, then closes
                        // this screen.
                        EventBus.getDefault().post(new CommunityDeleteEvent(id));
                        finish();
                    }
                }, new RxException());
    }

    private void zan(final int id) {
        // Without a login the screen opens the login page and sends no request.
        if (!SPUserUtils.isLogin(CommunityDetailActivity.this)) {
            //登录
            ARouter.getInstance().navigation(ILoginService.class).jumpToLogin();
            ToastFactory.showCustomToast("请先登录");
            // Undoes the toggle the CheckBox already made, because no like was sent.
            mTvZan.setChecked(!mTvZan.isChecked());
            return;
        }
        // Stays disabled until the request ends, success or error, so quick repeated taps cannot
        // send overlapping toggles.
        mTvZan.setEnabled(false);
        RetrofitManager.getInstance(CommunityDetailActivity.this).create(CommunityService.class)
                .zan(SPUserUtils.getCurrentUser(this).getId(), id)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doFinally(() -> {
                    mTvZan.setEnabled(true);
                })
                .subscribe(new RxConsumer<Object>() {
                    @Override
                    public void onSuccess(Object obj) {
                        // The checked state was set by the tap before the request, so it tells
                        // whether this was a like or an unlike.
                        if (mTvZan.isChecked()) {
                            // Reads the count back from the label: "12喜欢" becomes 12, and the
                            // label then shows 13.
                            Integer num = Integer.parseInt(mTvZan.getText().toString().replace("喜欢", ""));
                            mTvZan.setText(num + 1 + "喜欢");
                            // Adds the current user's avatar to the liker row unless it is already
                            // there.
                            if (!adapter.containsSelf()) {
                                adapter.addSelf();
                            }
                            // Posts the post id, the new state and the new count so other screens
                            // can update their copy.
                            EventBus.getDefault().post(new CommunityStateEvent(id, mTvZan.isChecked(), num + 1));
                        } else {
                            Integer num = Integer.parseInt(mTvZan.getText().toString().replace("喜欢", ""));
                            // Unliking lowers the label count by one, e.g. "13喜欢" becomes "12喜欢".
                            mTvZan.setText(num - 1 + "喜欢");
                            if (adapter.containsSelf()) {
                                adapter.removeSelf();
                            }
                            EventBus.getDefault().post(new CommunityStateEvent(id, mTvZan.isChecked(), num - 1));
                        }
                    }
                }, new RxException());
    }

    private void focus(final int id) {
        // Without a login the screen opens the login page and sends no request.
        if (!SPUserUtils.isLogin(CommunityDetailActivity.this)) {
            //登录
            ARouter.getInstance().navigation(ILoginService.class).jumpToLogin();
            ToastFactory.showCustomToast("请先登录");
            return;
        }
        RetrofitManager.getInstance(CommunityDetailActivity.this).create(CommunityService.class)
                .focus(SPUserUtils.getCurrentUser(this).getId(), id)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxConsumer<Object>() {
                    @Override
                    public void onSuccess(Object obj) {
                        // The same call both follows and unfollows; on success the button flips
                        // from its current selected state, with a matching toast.
                        if (mTvGuanZhu.isSelected()) {
                            mTvGuanZhu.setSelected(false);
                            mTvGuanZhu.setText("+关注");
                            ToastFactory.showCustomToast("取消关注");
                        } else {
                            mTvGuanZhu.setSelected(true);
                            mTvGuanZhu.setText("已关注");
                            ToastFactory.showCustomToast("已关注");
                        }
                    }
                }, new RxException());
    }

    /**
     * Runs on the main thread. A login loads the post again so the owner, like and follow state
     * reflect the new user; a logout triggers no reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnLoginStateChangedEvent event) {
        if (event.isLogin) {
            getData();
        }
    }
}
