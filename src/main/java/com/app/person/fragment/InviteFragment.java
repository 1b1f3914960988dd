/*
 * Shows a paged, pull-to-refresh list of the current user's invitations. The int "type" argument
 * (1 to 4) chooses the isLogin, isAppProxy and vipLevel query values and whether an action button
 * can appear. onViewCreated maps the type, builds the adapter and placeholder views, and wires
 * refresh and load-more to initData. autoRefresh then triggers the first load. The shared page
 * field picks the page to request, tells the callbacks whether to replace or append, and is rolled
 * back when a load-more fails.
 */
package com.app.person.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.person.R;
import com.app.person.adapter.InviteAdapter;
import com.app.person.model.Invite;
import com.app.person.service.PersonService;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseFragment;
import com.zalviria.common.base.BaseListEntity;
import com.zalviria.common.utils.DefaultPageUtil;
import com.zalviria.common.utils.SPUserUtils;
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen;
import com.ethanhua.skeleton.Skeleton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.FragmentEvent;

/**
 * @Description: 我的邀请
 */
public class InviteFragment extends BaseFragment {

    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;
    private TextView mBtn;
    /**
     * 1-based page number: reset to 1 on refresh, raised before a load-more request, and lowered
     * again when that load-more fails.
     */
    private int page = 1;
    private InviteAdapter adapter;
    /**
     * Types 1 to 4 are handled; any other value leaves all three query strings null.
     */
    private int type;
    private View empty;
    private View error;
    /**
     * Passed as strings to myInvite. Types 3 and 4 leave isLogin null, and types 1 and 2 leave
     * vipLevel null.
     */
    private String isLogin;
    private String isAppProxy;
    private String vipLevel;
    private RecyclerViewSkeletonScreen skeletonScreen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invite, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefresh = view.findViewById(R.id.fragment_invite_refresh);
        mRecyclerView = view.findViewById(R.id.fragment_invite_recyclerView);
        mBtn = view.findViewById(R.id.fragment_invite_btn);
        // getArguments must not be null, so the fragment has to be created with a bundle holding
        // "type", as both pagers do.
        type = getArguments().getInt("type");
        switch (type) {
            case 1:
                isLogin = "1";
                isAppProxy = "0";
                // The button starts hidden for every type; onSuccess shows it only for types 1 and
                // 3, and only once the first page has items.
                mBtn.setVisibility(View.GONE);
                mBtn.setText("查看奖励");
                mBtn.setOnClickListener(v -> ARouter.getInstance().build("/person/award")
                        .navigation());
                break;
            case 2:
                isLogin = "0";
                isAppProxy = "0";
                mBtn.setVisibility(View.GONE);
                break;
            case 3:
                isAppProxy = "1";
                vipLevel = "1";
                mBtn.setVisibility(View.GONE);
                mBtn.setText("查看我的收益");
                mBtn.setOnClickListener(v -> ARouter.getInstance().build("/person/earns")
                        .navigation());
                break;
            case 4:
                isAppProxy = "1";
                vipLevel = "0";
                mBtn.setVisibility(View.GONE);
                break;
        }
        initAdapter();
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before initData so the request asks for the next page, for example 2
                // after page 1.
                page++;
                initData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                initData();
            }
        });
        // autoRefresh ends up in onRefresh, which resets page to 1 and calls initData.
        mRefresh.autoRefresh();
    }

    private void initAdapter() {
        // Starts with null data; the first successful page fills it through setData.
        adapter = new InviteAdapter(getContext(), null, type);
        mRecyclerView.setAdapter(adapter);
        // The empty and error placeholders are built once and swapped in as the refresh content
        // when needed.
        empty = new DefaultPageUtil.Builder(getContext()).setImg(R.drawable.no_invite)
                .setHint("暂无邀请").build().getView();
        error = new DefaultPageUtil.Builder(getContext()).setImg(R.drawable.no_network)
                .setHint("网络错误").build().getView();
    }

    private void initData() {
        RetrofitManager.getInstance(getContext())
                .create(PersonService.class)
                .myInvite(SPUserUtils.getCurrentUser(getContext()).getId(), isLogin, isAppProxy, vipLevel, page)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .doOnSubscribe(disposable -> {
                    // The skeleton covers only first-page loads and shows 10 placeholder rows;
                    // load-more relies on the refresh footer instead.
                    if (page == 1) {
                        skeletonScreen = Skeleton.bind(mRecyclerView)
                                .adapter(adapter)
                                .load(R.layout.item_earns_skeleton)
                                .count(10)
                                .shimmer(false)
                                .show();
                    }
                })
                .doFinally(() -> {
                    // The null check covers the case where no first-page load has created a
                    // skeleton yet.
                    if (skeletonScreen != null && page == 1) {
                        skeletonScreen.hide();
                    }
                })
                .subscribe(new RxConsumer<BaseListEntity<Invite>>() {

                    @Override
                    public void onSuccess(BaseListEntity<Invite> entity) {
                        // Page 1 replaces the list; any later page is appended with addData.
                        if (page == 1) {
                            adapter.setData(entity.getList());
                            mRefresh.finishRefresh(true);
                            if (entity.getList().isEmpty()) {
                                mRefresh.setRefreshContent(empty);
                                mBtn.setVisibility(View.GONE);
                            } else {
                                // Puts the list back as the refresh content, since an earlier
                                // empty or error result may have replaced it.
                                mRefresh.setRefreshContent(mRecyclerView);
                                if (type == 1 || type == 3) {
                                    mBtn.setVisibility(View.VISIBLE);
                                }else {
                                    mBtn.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            adapter.addData(entity.getList());
                            mRefresh.finishLoadMore(true);
                        }
                        // Load-more stays enabled only while the response reports another page.
                        mRefresh.setEnableLoadMore(entity.isHasNextPage());
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        // When the first page fails, the error view is shown and load-more is
                        // turned off, so no page 2 can be requested on top of missing data.
                        if (page == 1) {
                            mRefresh.finishRefresh(false);
                            mRefresh.setEnableLoadMore(false);
                            mRefresh.setRefreshContent(error);
                        } else {
                            mRefresh.finishLoadMore(false);
                            // Undoes the increment made in onLoadMore. For example, if page 3
                            // fails, page returns to 2 and the next load-more asks for 3 again.
                            page--;
                        }
                    }
                }, new RxException<Throwable>() {
                    // Handles errors raised as throwables and applies the same recovery as
                    // onError.
                    @Override
                    public void onShowMessage(String message) {
                        super.onShowMessage(message);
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
