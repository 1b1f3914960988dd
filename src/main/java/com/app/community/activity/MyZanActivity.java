/*
 * Lists the posts the logged-in user has liked, paged with pull-to-refresh and load-more, using
 * the same staggered grid and adapter as the member posts screen. Based on the first page's
 * outcome, the refresh layout's content is swapped between the grid, an empty view and an error
 * view. Likes and unlikes go to the server and come back as EventBus events, as do deletions, and
 * these update the adapter on the main thread.
 */
package com.app.community.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.community.R;
import com.app.community.adapter.MyZanAdapter;
import com.app.community.model.Community;
import com.app.community.router.CommunityDeleteEvent;
import com.app.community.router.CommunityStateEvent;
import com.app.community.service.CommunityService;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.base.BaseListEntity;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.router.ICommunityService;
import com.zalviria.common.utils.DefaultPageUtil;
import com.zalviria.common.utils.SPUserUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/community/myzan")
public class MyZanActivity extends BaseActivity {

    private SmartRefreshLayout mRefresh;

    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private int page = 1;
    private MyZanAdapter adapter;
    private View empty, error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_zan);
        // initAdapter reads mRecyclerView and mRefresh, so those views must already be bound.
        // getData needs adapter, and registration follows so the handlers find adapter set.
        initAdapter();
        getData();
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
        mToolbar = findViewById(R.id.activity_myZan_toolbar);
        mRefresh = findViewById(R.id.activity_myZan_refresh);
        mRecyclerView = findViewById(R.id.activity_myZan_recyclerView);
        mToolbar.setNavigationOnClickListener(view -> finish());
    }

    private void initAdapter() {
        // The layout must supply a StaggeredGridLayoutManager, or the cast throws. Recomputing
        // span assignments on each scroll state change keeps the columns filled while gap handling
        // is off.
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mRecyclerView.getLayoutManager();
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
            }
        });

        // Both placeholder views are built once and reused. They replace the grid as the refresh
        // layout's content instead of being added to the list.
        empty = new DefaultPageUtil.Builder(this)
                .setImg(R.drawable.not_noticed_for_the_moment)
                .setHint("暂无动态")
                .build().getView();
        error = new DefaultPageUtil.Builder(this)
                .setImg(R.drawable.no_network)
                .setHint("网络错误")
                .build().getView();

        // The flag is false here, unlike in MyNewsActivity, and no setInfo call follows.
        adapter = new MyZanAdapter(this, false, new MyZanAdapter.OnItemCheckListener() {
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

        mRecyclerView.setAdapter(adapter);
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is advanced before the request and rolled back on failure, so after a
                // failed load-more it again names the last page loaded.
                page++;
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                getData();
            }
        });
    }

    private void getData() {
        // Precondition: a user is logged in, because the current user's id is read with no login
        // check. bindUntilEvent(DESTROY) drops results that arrive after the activity is
        // destroyed.
        RetrofitManager.getInstance(this).create(CommunityService.class)
                .zan_list(SPUserUtils.getCurrentUser(this).getId(), page)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxConsumer<BaseListEntity<Community>>() {
                    @Override
                    public void onSuccess(BaseListEntity<Community> baseListEntity) {
                        // Only page 1 decides what the refresh layout shows. An empty result shows
                        // the empty view; otherwise the grid is put back, which also restores it
                        // after an earlier error view.
                        if (page == 1) {
                            mRefresh.finishRefresh(true);
                            adapter.setData(baseListEntity.getList());
                            if (baseListEntity.getList().isEmpty())
                                mRefresh.setRefreshContent(empty);
                            else
                                mRefresh.setRefreshContent(mRecyclerView);
                        } else {
                            mRefresh.finishLoadMore(true);
                            adapter.addData(baseListEntity.getList());
                        }
                        // Load-more is enabled only while the server reports a next page.
                        mRefresh.setEnableLoadMore(baseListEntity.isHasNextPage());
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // A failed first page shows the error view and disables load-more. A
                        // failed later page keeps the current content and rolls page back, e.g.
                        // from 4 to 3, so the next load-more retries page 4.
                        if (page == 1) {
                            mRefresh.finishRefresh(false);
                            mRefresh.setRefreshContent(error);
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
                        // Mirrors onError for the Throwable path, leaving page and the shown
                        // content in the same state either way.
                        if (page == 1) {
                            mRefresh.finishRefresh(false);
                            mRefresh.setRefreshContent(error);
                            mRefresh.setEnableLoadMore(false);
                        } else {
                            mRefresh.finishLoadMore(false);
                            page--;
                        }
                    }
                });
    }

    private void zan(boolean isChecked, final Community model) {
        // Like getData, this reads the current user's id directly, so the caller must be logged
        // in.
        RetrofitManager.getInstance(this).create(CommunityService.class)
                .zan(SPUserUtils.getCurrentUser(this).getId(), model.getId())
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxConsumer<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // The new count is the model's count plus or minus one (7 becomes 8 on
                        // like or 6 on unlike), and it is published to every subscriber, including
                        // this activity.
                        if (isChecked)
                            EventBus.getDefault().post(new CommunityStateEvent(model.getId(), true, model.getZanNumber() + 1));
                        else
                            EventBus.getDefault().post(new CommunityStateEvent(model.getId(), false, model.getZanNumber() - 1));
                    }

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
}
