/*
 * Lists the current user's earnings a page at a time in a pull-to-refresh list. initViews builds
 * the adapter, the empty and error placeholders and the refresh listener; onCreate then makes the
 * first request for page 1. Every request goes through initData, which reads the shared page field
 * to decide whether the result replaces the list or is appended. Both kinds of failure are routed
 * to failed.
 */
package com.app.person.proxy;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.person.R;
import com.app.person.adapter.EarnsAdapter;
import com.app.person.model.Earns;
import com.app.person.router.PersonRouterUtil;
import com.app.person.service.PersonService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.base.BaseListEntity;
import com.zalviria.common.utils.DefaultPageUtil;
import com.zalviria.common.utils.SPUserUtils;

/**
 * 我的收益：推广会员开通或续费带来的收益，分页
 */
@Route(path = PersonRouterUtil.Earns)
public class EarnsActivity extends BaseActivity {

    private Toolbar mToolbar;
    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;

    private EarnsAdapter adapter;
    private View empty;
    private View error;
    /**
     * Page number the next request asks for; pull-to-refresh sets it back to 1 and load-more
     * raises it by one before calling initData.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earns);
        // Runs after setContentView because the success and error paths use adapter, mRefresh and
        // the placeholder views, which only initViews assigns.
        initData();
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        super.initViews();
        mToolbar = findViewById(R.id.activity_earns_toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mRefresh = findViewById(R.id.activity_earns_refresh);
        mRecyclerView = findViewById(R.id.activity_earns_recyclerView);

        // Starts with no rows; the first successful page fills it.
        adapter = new EarnsAdapter(this, null);
        mRecyclerView.setAdapter(adapter);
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
        empty = new DefaultPageUtil.Builder(this).setImg(R.drawable.no_coupons_for_the_time_being).setHint("暂无收益").build().getView();
        error = new DefaultPageUtil.Builder(this).setImg(R.drawable.no_network).setHint("网络错误").build().getView();
    }

    private void initData() {
        RetrofitManager.getInstance(this).create(PersonService.class)
                .myEarns(SPUserUtils.getCurrentUser(this).getId(), page)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxConsumer<BaseListEntity<Earns>>() {
                    @Override
                    public void onSuccess(BaseListEntity<Earns> data) {
                        // Page 1 replaces the rows and swaps the refresh content: an empty list
                        // shows the empty placeholder, any other shows the list. For example, a
                        // refresh that returns three earnings puts the RecyclerView back even if
                        // the error view was showing.
                        if (page == 1) {
                            adapter.setData(data.getList());
                            mRefresh.finishRefresh(true);
                            mRefresh.setRefreshContent(data.getList().isEmpty() ? empty : mRecyclerView);
                        } else {
                            // Later pages only append and close the load-more footer; the content
                            // view is left as it is.
                            adapter.addData(data.getList());
                            mRefresh.finishLoadMore(true);
                        }
                        // Load-more stays enabled only while the response reports another page, so
                        // onLoadMore is not offered after the last page.
                        mRefresh.setEnableLoadMore(data.isHasNextPage());
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        // Both a reported error here and a thrown exception below end in failed,
                        // so either kind stops the refresh or load-more indicator.
                        failed();
                    }
                }, new RxException<Throwable>() {
                    @Override
                    public void onShowMessage(String message) {
                        super.onShowMessage(message);
                        failed();
                    }
                });
    }

    private void failed() {
        // A failed first page replaces the list with the error view and turns off load-more; a
        // failed later page only closes the footer and keeps the rows already shown.
        if (page == 1) {
            mRefresh.finishRefresh(false);
            mRefresh.setEnableLoadMore(false);
            mRefresh.setRefreshContent(error);
        } else {
            mRefresh.finishLoadMore(false);
        }
    }
}
