/*
 * Lists the current user's withdrawal records page by page in a pull-to-refresh RecyclerView with
 * sticky section headers. initAdapter sets up the adapter, the refresh listener, and the empty and
 * error placeholder views. initData then requests the page held in the shared page field and
 * either replaces or appends the adapter data. Refresh resets page to 1, load-more raises it, and
 * a failed load-more lowers it back.
 */
package com.app.person.proxy;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.person.R;
import com.app.person.adapter.WithDrawAdapter;
import com.app.person.model.WithDraw;
import com.app.person.service.PersonService;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.base.BaseListEntity;
import com.zalviria.common.utils.DefaultPageUtil;
import com.zalviria.common.utils.SPUserUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * Opened from the toolbar menu of ProxyDataActivity through this path.
 */
@Route(path = "/person/withdraw_list")
public class WithDrawActivity extends BaseActivity {

    private Toolbar mToolbar;
    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;

    private WithDrawAdapter adapter;
    private View empty;
    private View error;

    /**
     * The 1-based page that initData requests. It only drops back after a failed load-more, so a
     * retry asks for the same page again.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw);
        // Must run before initData, whose callbacks write into adapter and mRefresh and swap in
        // the placeholder views.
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

        mToolbar = findViewById(R.id.activity_withDraw_toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mRefresh = findViewById(R.id.activity_withDraw_refreshLayout);
        mRecyclerView = findViewById(R.id.activity_withDraw_recyclerView);
    }

    private void initAdapter() {
        adapter = new WithDrawAdapter(this, null);
        mRecyclerView.setAdapter(adapter);
        // The decoration reads its headers from the same adapter that holds the rows, so appended
        // pages get headers without further setup.
        mRecyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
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

        // Built once and swapped in as refresh content: empty when page 1 has no records, error
        // when page 1 fails.
        empty = new DefaultPageUtil.Builder(this).setImg(R.drawable.no_coupons_for_the_time_being).setHint("暂无提现记录").build().getView();
        error = new DefaultPageUtil.Builder(this).setImg(R.drawable.no_network).setHint("网络错误").build().getView();
    }

    /**
     * Has no loading() transformer, so pull-to-refresh gives the only progress. Binding to DESTROY
     * ends the request's subscription when the activity is destroyed.
     */
    private void initData() {
        RetrofitManager.getInstance(this).create(PersonService.class)
                .getWithDrawList(SPUserUtils.getCurrentUser(this).getId(), page)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxConsumer<BaseListEntity<WithDraw>>() {
                    @Override
                    public void onSuccess(BaseListEntity<WithDraw> data) {
                        // Page 1 replaces the data and picks the empty view or the list. Later
                        // pages append and close the load-more footer.
                        if (page == 1) {
                            adapter.setData(data.getList());
                            mRefresh.finishRefresh(true);
                            if (data.getList().isEmpty())
                                mRefresh.setRefreshContent(empty);
                            else
                                mRefresh.setRefreshContent(mRecyclerView);
                        } else {
                            adapter.addData(data.getList());
                            mRefresh.finishLoadMore(true);
                        }
                        // Load-more stays enabled only while the server reports another page.
                        mRefresh.setEnableLoadMore(data.isHasNextPage());
                    }

                    // A first-page failure shows the error view and disables load-more. A
                    // later-page failure only closes the footer and puts page back by one.
                    @Override
                    public void onError(String errMessage) {
                        super.onError(errMessage);
                        if (page == 1) {
                            mRefresh.finishRefresh(false);
                            mRefresh.setEnableLoadMore(false);
                            mRefresh.setRefreshContent(error);
                        } else {
                            mRefresh.finishLoadMore(false);
                            page--;
                        }
                    }
                }, new RxException<Throwable>() {
                    // Errors from the Observable's error channel follow the same page-dependent
                    // handling as onError.
                    @Override
                    public void onShowMessage(String errMessage) {
                        super.onShowMessage(errMessage);
                        if (page == 1) {
                            mRefresh.finishRefresh(false);
                            mRefresh.setEnableLoadMore(false);
                            mRefresh.setRefreshContent(error);
                        } else {
                            mRefresh.finishLoadMore(false);
                            page--;
                        }
                    }
                });
    }
}
