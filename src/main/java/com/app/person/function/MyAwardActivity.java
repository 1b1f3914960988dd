/*
 * Lists the current user's marketing rewards in a paged RecyclerView inside a pull-to-refresh
 * layout. The page field is shared state: refresh resets it to 1, load-more increments it, and
 * initData reads it to request that page. The response then either replaces the list and picks the
 * content view (empty, error or the list) or appends to it. Tapping a reward with state 1 opens
 * its travel detail through ARouter.
 */
package com.app.person.function;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.person.R;
import com.app.person.adapter.MyAwardAdapter;
import com.app.person.model.MyAward;
import com.app.person.service.PersonService;
import com.blankj.utilcode.util.ConvertUtils;
import com.zalviria.common.api.Api;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.base.BaseListEntity;
import com.zalviria.common.router.IPersonService;
import com.zalviria.common.router.ITravelService;
import com.zalviria.common.utils.DefaultPageUtil;
import com.zalviria.common.utils.GridItemDecoration;
import com.zalviria.common.utils.SPUserUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 我的营销奖励
 */
@Route(path = "/person/award")
public class MyAwardActivity extends BaseActivity {

    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefresh;

    /**
     * One-based page number sent with the next request. Load-more raises it before the call and a
     * failed load-more lowers it again, so a retry asks for the same page.
     */
    private int page = 1;
    private MyAwardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_award);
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

        mToolbar = findViewById(R.id.activity_myAward_toolbar);
        mRefresh = findViewById(R.id.activity_myAward_refresh);
        mRecyclerView = findViewById(R.id.activity_myAward_recyclerView);

        mToolbar.setNavigationOnClickListener(v -> finish());
    }


    /**
     * Needs mRecyclerView and mRefresh to be non-null already, so initViews must have assigned
     * them before onCreate calls this.
     */
    private void initAdapter() {
        // Only rewards whose state is 1 react to a tap, by opening the travel detail for the
        // reward's scenicId. Rows in any other state ignore clicks.
        adapter = new MyAwardAdapter(this, (v, position, model) -> {
            if (model.getState() == 1)
                ARouter.getInstance().navigation(ITravelService.class).jumpToTravelDetail(model.getScenicId());
        });
        mRecyclerView.setAdapter(adapter);

        // Spaces grid items with white gaps of 8dp horizontally and 10dp vertically, converted to
        // pixels for the current screen density.
        mRecyclerView.addItemDecoration(new GridItemDecoration
                .Builder(this)
                .color(R.color.white)
                .horSize(ConvertUtils.dp2px(8))
                .verSize(ConvertUtils.dp2px(10))
                .build());

        // Both gestures go through initData. Its callbacks compare page with 1 to decide between
        // replacing the list (refresh) and appending to it (load-more).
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


    }

    /**
     * Requests the reward page for the stored user id and the current page. The request is
     * scheduled by scheduleObservable and bound until DESTROY, so RxLifecycle disposes it if the
     * activity is destroyed first. The RxConsumer receives the parsed result or a reported error
     * message, and the RxException handles throwables.
     */
    private void initData() {
        RetrofitManager.getInstance(this)
                .create(PersonService.class)
                .getMyAward(SPUserUtils.getCurrentUser(this).getId(), page)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxConsumer<BaseListEntity<MyAward>>() {
                    @Override
                    public void onSuccess(BaseListEntity<MyAward> data) {
                        // A first-page result replaces all adapter data and ends the refresh. It
                        // then swaps the refresh layout's content between an empty-state page and
                        // the RecyclerView.
                        if (page == 1) {
                            adapter.setData(data.getList());
                            mRefresh.finishRefresh(true);

                            if (data.getList().isEmpty()) {
                                View emptyView = new DefaultPageUtil.Builder(MyAwardActivity.this)
                                        .setHint("暂无奖励")
                                        .setImg(R.drawable.no_coupons_for_the_time_being)
                                        .setBtnText("立即邀请")
                                        .setBtnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Builds the invite URL with member id, user name
                                                // and appProxy. If any part of it throws, for
                                                // example when getMemberIdCard() returns null, the
                                                // catch rebuilds the URL without the userName
                                                // parameter and opens the same web view.
                                                try {
                                                    String url = Api.BASE_URL + "/web/yaoqing.html?memberId="
                                                            + SPUserUtils.getCurrentUser(getApplicationContext()).getId()
                                                            + "&userName=" + SPUserUtils.getCurrentUser(getApplicationContext()).getMemberIdCard().getName()
                                                            + "&appProxy=" + SPUserUtils.getCurrentUser(getApplicationContext()).getAppProxy();
                                                    ARouter.getInstance()
                                                            .navigation(IPersonService.class)
                                                            .jumpToWebView(url, "推荐有礼");
                                                } catch (Exception e) {
                                                    String url = Api.BASE_URL + "/web/yaoqing.html?memberId="
                                                            + SPUserUtils.getCurrentUser(getApplicationContext()).getId()
                                                            + "&appProxy=" + SPUserUtils.getCurrentUser(getApplicationContext()).getAppProxy();
                                                    ARouter.getInstance()

                                                            .navigation(IPersonService.class)
                                                            .jumpToWebView(url, "推荐有礼");
                                                }
                                            }
                                        })
                                        .build()
                                        .getView();

                                mRefresh.setRefreshContent(emptyView);
                            } else {
                                mRefresh.setRefreshContent(mRecyclerView);
                            }
                        } else {
                            // Later pages are appended, so earlier rows stay in place.
                            adapter.addData(data.getList());
                            mRefresh.finishLoadMore(true);
                        }
                        // Load-more is enabled only while the server reports another page. After
                        // the last page, further pulls up do not call initData.
                        mRefresh.setEnableLoadMore(data.isHasNextPage());
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // A first-page failure stops the refresh, turns off load-more and shows
                        // the message on an error page in place of the list. A failed later page
                        // only ends the load-more and steps page back. Example: loading page 3
                        // fails, page returns to 2, and the next pull asks for 3 again.
                        if (page == 1) {
                            mRefresh.finishRefresh(false);
                            mRefresh.setEnableLoadMore(false);

                            View errorView = new DefaultPageUtil.Builder(MyAwardActivity.this)
                                    .setImg(R.drawable.no_network)
                                    .setHint(msg)
                                    .build()
                                    .getView();

                            mRefresh.setRefreshContent(errorView);
                        } else {
                            mRefresh.finishLoadMore(false);
                            page--;
                        }
                    }
                }, new RxException<Throwable>() {
                    @Override
                    public void onShowMessage(String msg) {
                        super.onShowMessage(msg);
                        // Thrown errors get the same page-1 and later-page handling as reported
                        // errors in onError.
                        if (page == 1) {
                            mRefresh.finishRefresh(false);
                            mRefresh.setEnableLoadMore(false);

                            View errorView = new DefaultPageUtil.Builder(MyAwardActivity.this)
                                    .setImg(R.drawable.no_network)
                                    .setHint(msg)
                                    .build()
                                    .getView();

                            mRefresh.setRefreshContent(errorView);
                        } else {
                            mRefresh.finishLoadMore(false);
                            page--;
                        }
                    }
                });
    }
}
