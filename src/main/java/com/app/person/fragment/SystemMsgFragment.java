/*
 * Loads the current user's system messages page by page into a pull-to-refresh list. Tapping a row
 * opens a detail screen. When an OnItemMsgReadEvent arrives, the matching item is marked read. The
 * fragment subscribes to EventBus in onViewCreated and unsubscribes in onDestroyView, so it
 * receives events only while its view exists. The shared page field chooses the page to request,
 * tells the callbacks whether to replace or append, and is rolled back when a load-more fails.
 */
package com.app.person.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.person.R;
import com.app.person.adapter.SystemMsgAdapter;
import com.app.person.model.SystemMsg;
import com.app.person.service.PersonService;
import com.zalviria.common.OnItemMsgReadEvent;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseFragment;
import com.zalviria.common.base.BaseListEntity;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.utils.DefaultPageUtil;
import com.zalviria.common.utils.SPUserUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.FragmentEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 系统消息
 */
public class SystemMsgFragment extends BaseFragment {

    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;
    private SystemMsgAdapter adapter;
    /**
     * 1-based page number: reset to 1 on refresh, raised before a load-more request, and lowered
     * again when that load-more fails.
     */
    private int page = 1;
    private View empty;
    private View error;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_system_msg, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefresh = view.findViewById(R.id.fragment_sysMsg_fresh);
        mRecyclerView = view.findViewById(R.id.fragment_sysMsg_recyclerView);
        initAdapter();
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before initData so the request asks for the next page.
                page++;
                initData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                initData();
            }
        });
        // Loads page 1 straight away.
        initData();
        // Must be paired with the unregister in onDestroyView, because EventBus rejects
        // registering the same subscriber twice when the view is created again.
        EventBus.getDefault().register(this);
    }

    private void initAdapter() {
        adapter = new SystemMsgAdapter(getContext(), new OnItemClickListener<SystemMsg>() {
            @Override
            public void onClick(View view, int position, SystemMsg data) {
                // Passes the row's adapter index and the message id. The adapter index is the same
                // kind of index onEvent uses to find an item.
                ARouter.getInstance().build("/person/message_detail")
                        .withInt("position", position)
                        .withInt("articleId", data.getId())
                        .navigation();
            }
        });
        mRecyclerView.setAdapter(adapter);
        empty = new DefaultPageUtil.Builder(getContext())
                .setImg(R.drawable.no_news_yet)
                .setHint("这里空空如也，木有消息")
                .build().getView();
        error = new DefaultPageUtil.Builder(getContext())
                .setImg(R.drawable.no_network)
                .setHint("网络错误")
                .build().getView();
    }

    private void initData() {
        // Unlike a refresh, this first load from onViewCreated runs with no refresh animation, and
        // page is already 1.
        RetrofitManager.getInstance(getContext())
                .create(PersonService.class)
                .getSystemMsg(SPUserUtils.getCurrentUser(getContext()).getId(), page)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new RxConsumer<BaseListEntity<SystemMsg>>() {

                    @Override
                    public void onSuccess(BaseListEntity<SystemMsg> entity) {
                        // Page 1 replaces the list, and the list or the empty placeholder becomes
                        // the refresh content; any later page is appended.
                        if (page == 1) {
                            adapter.setData(entity.getList());
                            mRefresh.finishRefresh(true);
                            if (entity.getList().isEmpty()) {
                                mRefresh.setRefreshContent(empty);
                            } else {
                                mRefresh.setRefreshContent(mRecyclerView);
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
                        // turned off.
                        if (page == 1) {
                            mRefresh.finishRefresh(false);
                            mRefresh.setRefreshContent(error);
                            mRefresh.setEnableLoadMore(false);
                        } else {
                            mRefresh.finishLoadMore(false);
                            // Undoes the increment made in onLoadMore. For example, if page 2
                            // fails, page returns to 1 and the next load-more asks for 2 again.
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
                            mRefresh.setRefreshContent(error);
                            mRefresh.setEnableLoadMore(false);
                        } else {
                            mRefresh.finishLoadMore(false);
                            page--;
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here, rather than in onDestroy, matches the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the adapter is changed on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnItemMsgReadEvent event) {
        // event.position must be a valid index into the adapter's current list.
        SystemMsg data = adapter.getItem(event.position);
        data.setAlreadyRead("1");
        // Writes the changed item back at the same position so its row is redrawn as read.
        adapter.replaceData(data, event.position);
    }
}
