/*
 * Shows the community feed as a paged list with pull-to-refresh, load-more and a button that opens
 * posting or login. getData fetches the page held in page and either replaces the list (page 1) or
 * appends to it. Every reload path (refresh, login change, post added) resets page to 1 first.
 * Like taps call zan, whose success posts a CommunityStateEvent that this fragment itself receives
 * on the event bus and applies to the adapter. The fragment registers with EventBus when its view
 * is created and unregisters when the view is destroyed, and its requests are bound to the same
 * view lifetime.
 */
package com.app.community.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.community.R;
import com.app.community.adapter.CommunityAdapter2;
import com.app.community.model.Community;
import com.app.community.model.CommunityData;
import com.app.community.router.CommunityAddEvent;
import com.app.community.router.CommunityDeleteEvent;
import com.app.community.router.CommunityStateEvent;
import com.app.community.service.CommunityService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseFragment;
import com.zalviria.common.event.OnLoginStateChangedEvent;
import com.zalviria.common.router.ICommunityService;
import com.zalviria.common.router.ILoginService;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.ToastFactory;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityFragment extends BaseFragment {

    private Toolbar mToolbar;
    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;
    private CommunityAdapter2 adapter2;
    private ImageView mImgAdd;
    /**
     * Item clicks look up entries here by adapter position, so it is reassigned whenever a
     * page-one response arrives.
     */
    private List<Community> list;
    /**
     * 1-based number of the page to request; load-more increments it before fetching and a failed
     * load-more decrements it again.
     */
    private int page = 1;
    private View mContainer;
    /**
     * Becomes true after the first request finishes, successfully or not; until then a page-one
     * load swaps the list for the placeholder view.
     */
    private boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mToolbar = view.findViewById(R.id.fragment_community_toolbar);
        mRefresh = view.findViewById(R.id.fragment_community_refresh);
        mRecyclerView = view.findViewById(R.id.fragment_community_recyclerView);
        mImgAdd = view.findViewById(R.id.fragment_community_add);
        mContainer = view.findViewById(R.id.fragment_community_placeholder);

        // Paired with the unregister in onDestroyView; EventBus rejects a second registration of
        // the same subscriber, so the two calls must stay balanced.
        EventBus.getDefault().register(this);

        mImgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting needs a logged-in user; otherwise the user is sent to login with a
                // prompt.
                if (SPUserUtils.isLogin(getContext())) {
                    // 已登录
                    ARouter.getInstance().navigation(ICommunityService.class).jumpToAdd();
                } else {
                    // 未登录
                    ARouter.getInstance().navigation(ILoginService.class).jumpToLogin();
                    ToastFactory.showCustomToast("请先登录");
                }
            }
        });

        // The adapter must exist before initListener and getData, since refresh, load-more and the
        // first response all use adapter2.
        initAdapter2();
        initListener();
        getData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initAdapter2() {
        list = new ArrayList<>();
        adapter2 = new CommunityAdapter2(R.layout.item_community, list);
        // Load-more fires once the list is scrolled to within three items of its end.
        adapter2.setPreLoadNumber(3);
        adapter2.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is advanced before the request; if it fails, getData steps it back so the
                // same page is asked for again.
                page++;
                getData();
            }
        }, mRecyclerView);
        adapter2.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The checkbox state read here is the state after the tap, so checked means like
                // and unchecked means unlike.
                if (SPUserUtils.isLogin(getContext())) {
                    CheckBox checkBox = (CheckBox) view;
                    zan(checkBox.isChecked(), list.get(position));
                } else {
                    ToastFactory.showCustomToast("请先登录");
                    // When logged out, the tapped position is handed back to the adapter's
                    // setItemState before the login screen opens.
                    adapter2.setItemState(position);
                    ARouter.getInstance().navigation(ILoginService.class).jumpToLogin();
                }
            }
        });
        adapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ARouter.getInstance().navigation(ICommunityService.class).jumpToCommunityDetail(list.get(position).getId());
            }
        });
        adapter2.closeLoadAnimation();
        mRecyclerView.setAdapter(adapter2);
    }

    private void initListener() {
        mToolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Two ACTION_DOWN events less than 400 ms apart scroll to the top: a tap at 1000
                // ms then one at 1300 ms gives 300 < 400 and scrolls. Returning true consumes
                // every touch on the toolbar.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    long time = System.currentTimeMillis();
                    if (time - singleClickTime < 400) {
                        mRecyclerView.smoothScrollToPosition(0);
                    }
                    singleClickTime = time;
                }
                return true;
            }
        });
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1 so the response replaces rather than
                // extends the list.
                page = 1;
                getData();
            }
        });
    }

    /**
     * Time of the last toolbar ACTION_DOWN in milliseconds; it starts at 0, so the first tap never
     * scrolls.
     */
    long singleClickTime;

    private void getData() {
        // The logged-in user's id goes into two parameters, or null into both when logged out,
        // along with the current page. Binding to DESTROY_VIEW ends the request with the view so
        // its callbacks do not touch released views.
        RetrofitManager.getInstance(getContext()).create(CommunityService.class)
                .community_list(SPUserUtils.isLogin(getContext()) ? SPUserUtils.getCurrentUser(getContext()).getId() : null,
                        null,
                        SPUserUtils.isLogin(getContext()) ? SPUserUtils.getCurrentUser(getContext()).getId() : null,
                        page)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Only the very first page-one load hides the list behind the placeholder;
                        // later refreshes keep the current list visible.
                        if (page == 1 && !loaded) {
                            mRecyclerView.setVisibility(View.GONE);
                            mContainer.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .doFinally(() -> loaded = true)
                .subscribe(new RxConsumer<CommunityData>() {
                    @Override
                    public void onSuccess(CommunityData data) {
                        if (page == 1) {
                            mRefresh.finishRefresh(true);
                            // Page one replaces the data, and the list is shown only when the
                            // response is non-empty; otherwise visibility stays as it was, which
                            // on the first load is the placeholder.
                            list = data.getPageInfo().getList();
                            adapter2.setNewData(list);
                            if (!data.getPageInfo().getList().isEmpty()) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                mContainer.setVisibility(View.GONE);
                            }
                        } else {
                            adapter2.addData(data.getPageInfo().getList());
                        }
                        // hasNextPage false marks the end so load-more stops asking; true re-arms
                        // it for the next page.
                        if (!data.getPageInfo().isHasNextPage()) {
                            adapter2.loadMoreEnd();
                        } else {
                            adapter2.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // A failed first page only stops the refresh animation; a failed later
                        // page marks load-more failed and rolls page back, so if page 3 fails,
                        // page returns to 2 and the next attempt asks for 3 again.
                        if (page == 1) {
                            mRefresh.finishRefresh(false);
                        } else {
                            adapter2.loadMoreFail();
                            page--;
                        }
                    }
                }, new RxException<Throwable>() {
                    @Override
                    public void onShowMessage(String message) {
                        super.onShowMessage(message);
                        // The throwable path applies the same rollback as onError, so both failure
                        // routes leave page consistent.
                        if (page == 1) {
                            mRefresh.finishRefresh(false);
                        } else {
                            adapter2.loadMoreFail();
                            page--;
                        }
                    }
                });
    }

    /**
     * 点赞 or 取消点赞
     */
    private void zan(boolean isChecked, Community model) {
        // Like and unlike send the same request; isChecked only decides which event is posted
        // after success.
        RetrofitManager.getInstance(getContext())
                .create(CommunityService.class)
                .zan(SPUserUtils.getCurrentUser(getContext()).getId(), model.getId())
                .compose(scheduleObservable())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new RxConsumer<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        if (isChecked) {
                            // The new count is derived from the model's count: zanNumber 5 becomes
                            // 6 when liked and 4 when unliked. The event reaches this fragment and
                            // any other subscriber.
                            EventBus.getDefault().post(new CommunityStateEvent(model.getId(), true, model.getZanNumber() + 1));
                        } else {
                            EventBus.getDefault().post(new CommunityStateEvent(model.getId(), false, model.getZanNumber() - 1));
                        }
                    }

                    // Failures post no event, so no item state is updated through the bus.
                    @Override
                    public void onError(String msg) {
                    }
                }, new RxException<Throwable>() {
                    @Override
                    public void onShowMessage(String message) {
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommunityDeleteEvent event) {
        // Removal is keyed by the post id carried in the event, not by position.
        adapter2.deleteItem(event.id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommunityStateEvent event) {
        adapter2.setItemState(event.id, event.isChecked, event.count);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnLoginStateChangedEvent event) {
        // The request carries the current user's id, so a login change reloads from page 1 with
        // the new login state.
        page = 1;
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommunityAddEvent event) {
        // autoRefresh runs the refresh listener, which resets page to 1 and reloads the list.
        mRefresh.autoRefresh();
    }

}
