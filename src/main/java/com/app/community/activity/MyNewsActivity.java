/*
 * Shows one member's posts in a staggered grid with pull-to-refresh and paged loading, and lets
 * the viewer like or unlike them. The member id and profile fields come from the route extras
 * through ARouter injection. The id filters the list request and picks the title. Paging state
 * lives in page: refresh resets it to 1 and replaces the list, load-more advances it and appends,
 * and failures roll it back. Like results, deletions and new posts arrive as EventBus events,
 * which update the adapter on the main thread or trigger a refresh.
 */
package com.app.community.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.community.R;
import com.app.community.adapter.MyZanAdapter;
import com.app.community.model.Community;
import com.app.community.model.CommunityData;
import com.app.community.router.CommunityAddEvent;
import com.app.community.router.CommunityDeleteEvent;
import com.app.community.router.CommunityStateEvent;
import com.app.community.service.CommunityService;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.router.ICommunityService;
import com.zalviria.common.router.ILoginService;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.ToastFactory;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

@Route(path = "/community/mynews")
public class MyNewsActivity extends BaseActivity {

    private SmartRefreshLayout mRefresh;

    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private TextView mTitle;
    private ImageView mImgAdd;
    private int page = 1;
    private MyZanAdapter adapter;
    @Autowired(name = "id")
    public int memberId;
    @Autowired
    public String nickname;
    @Autowired
    public String pic;
    @Autowired
    public int vipLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_news);
        // Injection must come before the title, adapter setup and first request below, because
        // each of them reads memberId, nickname, pic or vipLevel, and before injection these hold
        // 0 or null.
        ARouter.getInstance().inject(this);
        // Picks one of three titles: one when no user is stored, one when memberId matches the
        // stored user's id, and one for any other member.
        mTitle.setText(SPUserUtils.getCurrentUser(this) == null ? "TA的动态" : (memberId == SPUserUtils.getCurrentUser(this).getId()) ?
                "我的动态" : "他的动态");
        initAdapter();
        initListData();
        // Registration follows initAdapter, so the event handlers below always find adapter
        // already set.
        EventBus.getDefault().register(this);
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initViews() {
        mToolbar = findViewById(R.id.activity_myNews_toolbar);
        mToolbar.setNavigationOnClickListener(view -> finish());

        mTitle = findViewById(R.id.activity_myNews_title);
        mRefresh = findViewById(R.id.activity_myNews_refresh);
        mRecyclerView = findViewById(R.id.activity_myNews_recyclerView);
        mImgAdd = findViewById(R.id.activity_myNews_add);
        mImgAdd.setOnClickListener(view -> ARouter.getInstance().build("/community/add").navigation());
        // With no item animator, adapter changes such as like-state updates and deletions redraw
        // without animation.
        mRecyclerView.setItemAnimator(null);
        // The cast requires the layout to attach a StaggeredGridLayoutManager to this
        // RecyclerView; any other manager throws ClassCastException here.
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mRecyclerView.getLayoutManager();
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // With gap handling off, span assignments are recomputed on every scroll state change, so
        // items re-flow into their columns instead of leaving gaps.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
            }
        });
    }

    private void initAdapter() {
        // Each like-checkbox change becomes a zan request. The flag is true here and false in
        // MyZanActivity.
        adapter = new MyZanAdapter(this, true, new MyZanAdapter.OnItemCheckListener() {
            @Override
            public void onCheckChanged(int position, boolean isChecked, Community model) {
                zan(isChecked, model);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener<Community>() {
            @Override
            public void onClick(View v, int position, Community item) {
                ARouter.getInstance().navigation(ICommunityService.class).jumpToCommunityDetail(item.getId());
            }
        });
        adapter.setInfo(nickname, pic, vipLevel);
        mRecyclerView.setAdapter(adapter);
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is advanced before the request so initListData asks for the next page; a
                // failure decrements it again.
                page++;
                initListData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Restarting at page 1 makes onSuccess replace the items rather than append to
                // them.
                page = 1;
                initListData();
            }
        });
    }

    private void initListData() {
        // Sends the viewer's id (null when logged out), 0, the listed member's id and the page.
        // bindUntilEvent(DESTROY) stops results from reaching the callbacks after the activity is
        // destroyed.
        RetrofitManager.getInstance(this).create(CommunityService.class)
                .community_list(SPUserUtils.isLogin(this) ? SPUserUtils.getCurrentUser(this).getId() : null, 0, memberId, page)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxConsumer<CommunityData>() {
                    @Override
                    public void onSuccess(CommunityData communityData) {
                        // Page 1 replaces the items and the header from getMap. Later pages only
                        // append; for example, page 3 is added after the items of pages 1 and 2.
                        if (page == 1) {
                            mRefresh.finishRefresh(true);
                            adapter.setData(communityData.getPageInfo().getList());
                            adapter.setHead(communityData.getMap());
                        } else {
                            mRefresh.finishLoadMore(true);
                            adapter.addData(communityData.getPageInfo().getList());
                        }
                        // Load-more stays enabled only while the server reports another page,
                        // which ends paging on the last one.
                        mRefresh.setEnableLoadMore(communityData.getPageInfo().isHasNextPage());
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // A failed first page also disables load-more. A failed later page rolls
                        // page back, e.g. from 3 to 2, so the next load-more requests page 3
                        // again.
                        if (page == 1) {
                            mRefresh.finishRefresh(false);
                            mRefresh.setEnableLoadMore(false);
                        } else {
                            mRefresh.finishLoadMore(false);
                            page--;
                        }
                    }
                }, new RxException<Throwable>() {
                    @Override
                    public void onShowMessage(String msg) {
                        super.onShowMessage(msg);
                        // Mirrors onError for the Throwable path, so page stays consistent
                        // whichever route reports the failure.
                        if (page == 1) {
                            mRefresh.finishRefresh(false);
                            mRefresh.setEnableLoadMore(false);
                        } else {
                            mRefresh.finishLoadMore(false);
                            page--;
                        }
                    }
                });
    }

    private void zan(boolean isChecked, @NotNull final Community model) {
        // Logged-out users are sent to login with a toast and no request is made, so the
        // getCurrentUser call below runs only for a logged-in user.
        if (!SPUserUtils.isLogin(this)) {
            ARouter.getInstance().navigation(ILoginService.class).jumpToLogin();
            ToastFactory.showCustomToast("请先登录");
            return;
        }
        RetrofitManager.getInstance(this).create(CommunityService.class)
                .zan(SPUserUtils.getCurrentUser(this).getId(), model.getId())
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxConsumer<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // The new count is derived from the model's current count: liking a post
                        // with 4 likes posts 5, and unliking it posts 3. This activity's own
                        // handler then applies the count to the adapter.
                        if (isChecked)
                            EventBus.getDefault().post(new CommunityStateEvent(model.getId(), true, model.getZanNumber() + 1));
                        else
                            EventBus.getDefault().post(new CommunityStateEvent(model.getId(), false, model.getZanNumber() - 1));
                    }

                    // A failure posts no CommunityStateEvent, so no subscriber is updated.
                    @Override
                    public void onError(String msg) {

                    }
                }, new RxException<Throwable>() {
                    @Override
                    public void onShowMessage(String msg) {
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommunityStateEvent event) {
        adapter.setItemState(event.id, event.isChecked, event.count);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommunityDeleteEvent event) {
        adapter.deleteItem(event.id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommunityAddEvent event) {
        // Refreshes only when this list shows the logged-in user's own posts. autoRefresh goes
        // through onRefresh, so page returns to 1 and the list is replaced.
        if (SPUserUtils.isLogin(this) && memberId == SPUserUtils.getCurrentUser(this).getId())
            mRefresh.autoRefresh();
    }
}
