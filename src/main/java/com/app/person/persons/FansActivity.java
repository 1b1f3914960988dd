/*
 * Lists the current user's fans in a paged RecyclerView with pull-to-refresh and load-more. The
 * mutable page field ties the pieces together: the refresh listener resets it, load-more advances
 * it, and initData's callbacks read it to choose between replacing and appending. They also choose
 * which content view to show. Tapping a fan opens that member's community page through ARouter.
 */
package com.app.person.persons;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.person.R;
import com.app.person.adapter.FansAdapter;
import com.app.person.model.FansFocus;
import com.app.person.service.PersonService;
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

/**
 * 粉丝
 */
@Route(path = "/person/fans")
public class FansActivity extends BaseActivity {

    private Toolbar mToolbar;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * Adapter holding the loaded fans. Page 1 results replace its data and later pages append to
     * it.
     */
    private FansAdapter fansAdapter;
    /**
     * One-based page for the next request. A failed load-more decrements it so the next attempt
     * repeats that page.
     */
    private int page = 1;
    /**
     * Prebuilt content shown when page 1 comes back with an empty list.
     */
    private View empty;
    /**
     * Prebuilt content shown when page 1 fails.
     */
    private View error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        initAdapter();
        initData();
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        super.initViews();
        mToolbar = findViewById(R.id.activity_fans_toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mRefreshLayout = findViewById(R.id.activity_fans_refresh);
        mRecyclerView = findViewById(R.id.activity_fans_recyclerView);
    }

    /**
     * Must run after initViews, because it uses mRecyclerView and mRefreshLayout. The item click
     * passes the fan's member id, nickname, picture and VIP level to the community service's
     * jumpToMyNews.
     */
    private void initAdapter() {
        fansAdapter = new FansAdapter(this, new OnItemClickListener<FansFocus>() {
            @Override
            public void onClick(View view, int position, FansFocus model) {
                ARouter.getInstance()
                        .navigation(ICommunityService.class)
                        .jumpToMyNews(model.getMemberId(),
                                model.getNickname(),
                                model.getPic(),
                                model.getVipLevel());
            }
        }, true);
        mRecyclerView.setAdapter(fansAdapter);

        empty = new DefaultPageUtil.Builder(this)
                .setImg(R.drawable.not_noticed_for_the_moment)
                .setHint("暂木有粉丝")
                .build()
                .getView();

        // A separate instance from empty, but built with the same image and hint, so a failed
        // first load looks the same as having no fans.
        error = new DefaultPageUtil.Builder(this)
                .setImg(R.drawable.not_noticed_for_the_moment)
                .setHint("暂木有粉丝")
                .build()
                .getView();

        // Refresh sets page to 1 and load-more increments it before calling initData. initData
        // uses that value both for the request and to decide how to apply the response.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                initData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                initData();
            }
        });
    }

    /**
     * Fetches the fan list for the stored user id and current page. The second argument "1"
     * selects this list, while FocusActivity passes "2" to the same call. The request is disposed
     * at DESTROY, so no callback touches the views after the activity is gone.
     */
    private void initData() {
        RetrofitManager.getInstance(this)
                .create(PersonService.class)
                .getFansFocusList(SPUserUtils.getCurrentUser(this).getId(), "1", page)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxConsumer<BaseListEntity<FansFocus>>() {
                    @Override
                    public void onSuccess(BaseListEntity<FansFocus> data) {
                        // For page 1, the adapter data is replaced and the layout shows empty or
                        // the RecyclerView depending on whether the list is empty.
                        if (page == 1) {
                            mRefreshLayout.finishRefresh(true);
                            fansAdapter.setData(data.getList());
                            if (data.getList().isEmpty())
                                mRefreshLayout.setRefreshContent(empty);
                            else
                                mRefreshLayout.setRefreshContent(mRecyclerView);
                        } else {
                            mRefreshLayout.finishLoadMore(true);
                            fansAdapter.addData(data.getList());
                        }
                        // Load-more stays enabled only while the server says another page exists.
                        mRefreshLayout.setEnableLoadMore(data.isHasNextPage());
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // Page 1 failures show the error view and turn off load-more. Later-page
                        // failures roll page back by one, so loading page 2 after a failure asks
                        // for 2 again.
                        if (page == 1) {
                            mRefreshLayout.finishRefresh(false);
                            mRefreshLayout.setEnableLoadMore(false);
                            mRefreshLayout.setRefreshContent(error);
                        } else {
                            mRefreshLayout.finishLoadMore(false);
                            page--;
                        }
                    }
                }, new RxException<Throwable>() {
                    // Thrown errors take the same page-1 and later-page branches as onError.
                    @Override
                    public void onShowMessage(String msg) {
                        super.onShowMessage(msg);
                        if (page == 1) {
                            mRefreshLayout.finishRefresh(false);
                            mRefreshLayout.setEnableLoadMore(false);
                            mRefreshLayout.setRefreshContent(error);
                        } else {
                            mRefreshLayout.finishLoadMore(false);
                            page--;
                        }
                    }
                });
    }
}
