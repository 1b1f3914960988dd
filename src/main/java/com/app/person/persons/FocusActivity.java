/*
 * Lists the members the current user follows, with paging, pull-to-refresh and load-more, and lets
 * each row be followed or unfollowed in place. initData fetches pages into the adapter and shows a
 * skeleton placeholder while a first page loads. The adapter's follow toggle either asks for
 * confirmation through a dialog before unfollowing or follows straight away. Both paths end in
 * focus, which calls the same endpoint and then flips the row's fansId and redraws that row.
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
import com.zalviria.common.custom.CommonDialog;
import com.zalviria.common.router.ICommunityService;
import com.zalviria.common.utils.DefaultPageUtil;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.ToastFactory;
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen;
import com.ethanhua.skeleton.Skeleton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * 关注
 */
@Route(path = "/person/focus")
public class FocusActivity extends BaseActivity {

    private Toolbar mToolbar;
    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;

    private FansAdapter adapter;
    /**
     * One-based page for the next list request. It is incremented by load-more, reset by refresh,
     * and decremented after a failed load-more.
     */
    private int page = 1;
    /**
     * Placeholder bound to the RecyclerView during page-1 loads. It stays null until the first
     * subscription creates it.
     */
    private RecyclerViewSkeletonScreen skeletonScreen;
    private View empty;
    private View error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus);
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
        mToolbar = findViewById(R.id.activity_focus_toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mRefresh = findViewById(R.id.activity_focus_refresh);
        mRecyclerView = findViewById(R.id.activity_focus_recyclerView);
    }

    /**
     * Must run after initViews has assigned mRecyclerView and mRefresh. The row click opens the
     * member's community page with their id, nickname, picture and VIP level.
     */
    private void initAdapter() {
        adapter = new FansAdapter(this, new OnItemClickListener<FansFocus>() {
            @Override
            public void onClick(View view, int position, FansFocus model) {
                ARouter.getInstance()
                        .navigation(ICommunityService.class)
                        .jumpToMyNews(model.getMemberId(), model.getNickname(), model.getPic(), model.getVipLevel());
            }
        }, false);
        // isFocus reports whether the row is currently followed. Unfollowing needs confirmation
        // from showNotFocusDialog, while following calls focus directly. Both paths pass isFocus
        // on so focus knows which way to flip the row.
        adapter.setOnGuanZhuStateChangeListener(new FansAdapter.OnGuanZhuStateChangeListener() {
            @Override
            public void onChanged(View view, int position, FansFocus model, boolean isFocus) {
                if (isFocus)
                    showNotFocusDialog(position, model, isFocus);
                else
                    focus(position, model, isFocus);
            }
        });

        mRecyclerView.setAdapter(adapter);

        empty = new DefaultPageUtil.Builder(this)
                .setImg(R.drawable.not_noticed_for_the_moment)
                .setHint("暂无关注")
                .build()
                .getView();

        // A distinct view from empty, but with the same image and hint, so a failed first load
        // looks like an empty list.
        error = new DefaultPageUtil.Builder(this)
                .setImg(R.drawable.not_noticed_for_the_moment)
                .setHint("暂无关注")
                .build()
                .getView();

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
     * Fetches the followed list for the stored user id and current page. The "2" argument selects
     * this list on the same call FansActivity makes with "1". The request is disposed when the
     * activity is destroyed.
     */
    private void initData() {
        RetrofitManager.getInstance(this)
                .create(PersonService.class)
                .getFansFocusList(SPUserUtils.getCurrentUser(this).getId(), "2", page)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Only page-1 loads bind the skeleton, with 10 rows of the skeleton layout
                        // and shimmer turned off. Load-more keeps the real rows visible.
                        if (page == 1) {
                            skeletonScreen = Skeleton.bind(mRecyclerView)
                                    .adapter(adapter)
                                    .load(R.layout.item_earns_skeleton)
                                    .count(10)
                                    .shimmer(false)
                                    .show();
                        }
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs after success, error or disposal, and is limited to page 1 to match
                        // doOnSubscribe. The null check covers the case where no skeleton has been
                        // created yet.
                        if (skeletonScreen != null && page == 1)
                            skeletonScreen.hide();
                    }
                })
                .subscribe(new RxConsumer<BaseListEntity<FansFocus>>() {
                    @Override
                    public void onSuccess(BaseListEntity<FansFocus> data) {
                        // Page 1 replaces the adapter data and chooses between the empty view and
                        // the RecyclerView. Later pages are appended.
                        if (page == 1) {
                            mRefresh.finishRefresh(true);
                            adapter.setData(data.getList());
                            if (data.getList().isEmpty())
                                mRefresh.setRefreshContent(empty);
                            else
                                mRefresh.setRefreshContent(mRecyclerView);
                        } else {
                            mRefresh.finishLoadMore(true);
                            adapter.addData(data.getList());
                        }
                        // Load-more is allowed only while the server reports a further page.
                        mRefresh.setEnableLoadMore(data.isHasNextPage());
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // A failed first page shows the error view and disables load-more. A
                        // failed later page steps page back, so the retry requests the same page
                        // number.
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
                    @Override
                    public void onShowMessage(String msg) {
                        // Thrown errors follow the same branches as onError.
                        super.onShowMessage(msg);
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

    //取消关注确认
    private void showNotFocusDialog(int position, FansFocus model, boolean isSelected) {
        // Only the first button is given a click action, which forwards the row, model and follow
        // state to focus. The second button has no action set here.
        new CommonDialog.Builder(this)
                .setContent("确定不再关注？")
                .setFirstBntTextColot(R.color.color_333)
                .setFirstBtnText("确定")
                .setOnFirstBtnClick(() -> {
                    focus(position, model, isSelected);
                })
                .setSecondBntTextColot(R.color.color_47b102)
                .setSecondBtnText("取消")
                .build()
                .show();
    }


    /**
     * Calls the same focus endpoint for both directions, with the current user id and the row's
     * member id. On success, fansId becomes 0 if the row was followed and 1 if not, and the
     * adapter replaces the row at that position. Example: confirming an unfollow on row 3 sets
     * that row's fansId to 0 and redraws row 3. A failure goes only to the plain RxException, so
     * the row is left unchanged.
     */
    private void focus(int position, FansFocus model, boolean isSelected) {
        RetrofitManager.getInstance(this)
                .create(PersonService.class)
                .focus(SPUserUtils.getCurrentUser(this).getId(), model.getMemberId())
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxConsumer<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        if (isSelected) {
                            model.setFansId(0);
                            adapter.replaceData(model, position);
                            ToastFactory.showCustomToast("取消关注");
                        } else {
                            model.setFansId(1);
                            adapter.replaceData(model, position);
                            ToastFactory.showCustomToast("已关注");
                        }
                    }
                }, new RxException());
    }
}
