/*
 * Shows the current user's saved scenic spots as a paged list, with a manage mode for deleting
 * several at once. initAdapter wires the adapter and listeners and needs the views looked up in
 * initViews, then getData loads page 1. Pull-to-refresh resets the page to 1, and load-more
 * advances it. The adapter's SparseBooleanArray of checked positions is shared state that the
 * select-all box, the delete button, the dialog and deleteCollection all read. The checkbox column
 * and the bottom bar are always shown or hidden together.
 */
package com.app.travel.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.citypicker.model.City;
import com.app.citypicker.util.SPCityUtil;
import com.app.travel.R;
import com.app.travel.adapter.MyCollectionAdapter;
import com.app.travel.model.CollectionBean;
import com.app.travel.service.TravelService;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.base.BaseListEntity;
import com.zalviria.common.custom.CommonDialog;
import com.zalviria.common.custom.ShadowLayout2;
import com.zalviria.common.router.ITravelService;
import com.zalviria.common.utils.DefaultPageUtil;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.ToastFactory;
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen;
import com.ethanhua.skeleton.Skeleton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * 收藏夹
 */
@Route(path = "/travel/collection")
public class CollectionActivity extends BaseActivity {

    /**
     * 1-based number of the last requested page. getData reads it to choose between replacing and
     * appending, and a failed load-more steps it back.
     */
    private int page=1;
    /**
     * City saved in preferences, read once in initAdapter. When it is null, getData sends null
     * longitude and latitude.
     */
    private City city;

    private Toolbar mToolbar;
    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;
    private CheckBox mCbAll;
    private Button mBtnDelete;
    private ShadowLayout2 shadowLayout;

    private View empty, error;
    private MyCollectionAdapter adapter;
    private RecyclerViewSkeletonScreen skeletonScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        // initAdapter must run before getData, because getData's callbacks use the adapter it
        // creates. Both rely on the views from initViews being non-null.
        initAdapter();
        getData();
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        super.initViews();

        mToolbar = findViewById(R.id.activity_collection_toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        mToolbar.inflateMenu(R.menu.menu_my_collection);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // With no items the menu does nothing, so manage mode cannot be opened on an empty
                // list.
                if (adapter.getItemCount() == 0) {
                    return false;
                }
                if (menuItem.getItemId() == R.id.menu_manage_collection) {
                    // The checkbox column and bottom bar flip together so they stay in step. The
                    // cancel button in showDeleteDialog and a successful deleteCollection reset
                    // both.
                    adapter.setCbVisible(!adapter.getCbVisible());
                    if (shadowLayout.getVisibility() == View.VISIBLE) {
                        shadowLayout.setVisibility(View.GONE);
                    } else {
                        shadowLayout.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });

        mRefresh = findViewById(R.id.activity_collection_refresh);
        mRecyclerView = findViewById(R.id.activity_collection_recyclerView);
        shadowLayout = findViewById(R.id.activity_collection_bottom);
        mCbAll = findViewById(R.id.activity_collection_all);
        mBtnDelete = findViewById(R.id.activity_collection_delete);
        // Default pages are built once here. getData and deleteCollection swap them into the
        // refresh layout in place of the list.
        empty = new DefaultPageUtil.Builder(this).setImg(R.drawable.no_collection_for_the_time_being).setHint("暂无收藏").build().getView();
        error = new DefaultPageUtil.Builder(this).setImg(R.drawable.no_network).setHint("网络错误").build().getView();
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        city = SPCityUtil.getCity();

        // Tapping an item opens the travel detail page for its scenic id through the ARouter
        // service interface.
        adapter =new MyCollectionAdapter(this, (view, position, bean) ->
                ARouter.getInstance().navigation(ITravelService.class).jumpToTravelDetail(bean.getScenicId()));
        mRecyclerView.setAdapter(adapter);
        // The same adapter also supplies the sticky section headers.
        mRecyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));

        mCbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box's state after the click decides whether every row is checked or every
                // row is cleared.
                if(mCbAll.isChecked()){
                    adapter.setAllCheck();
                }else {
                    adapter.setAllUnCheck();
                }
            }
        });
        adapter.setOnStateChangeListener(new MyCollectionAdapter.OnStateChangeListener() {
            @Override
            public void onStateChange(SparseBooleanArray sparseBooleanArray, int count) {
                // The select-all box is checked only when positions 0 to count-1 are all true; for
                // example, count 3 with position 1 false leaves it unchecked. With count 0 the
                // loop does not run and the box becomes checked.
                boolean isAllCheck=true;
                for (int i = 0; i < count; i++) {
                    if(!sparseBooleanArray.get(i)){
                        isAllCheck=false;
                        break;
                    }
                }
                mCbAll.setChecked(isAllCheck);
            }
        });
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation dialog opens only if at least one row is checked; with none
                // checked the tap is ignored.
                boolean isChecked=false;
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    if(adapter.getSparseArray().get(i)){
                        isChecked=true;
                        break;
                    }
                }
                if(isChecked){
                    showDeleteDialog();
                }
            }
        });
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more asks for the next page. Refresh starts again from page 1, which makes
                // getData replace the list rather than append.
                page++;
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page=1;
                getData();
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        RetrofitManager.getInstance(this).create(TravelService.class)
                .getCollectionList(SPUserUtils.getCurrentUser(this).getId(),
                        city == null ? null : String.valueOf(city.getLongitude()),
                        city == null ? null : String.valueOf(city.getLatitude()),
                        page)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The skeleton placeholder shows only for a first-page load, so load-more
                        // keeps the visible list on screen.
                        if(page==1){
                            skeletonScreen = Skeleton.bind(mRecyclerView)
                                    .adapter(adapter)
                                    .load(R.layout.item_collection_skeleton)
                                    .count(10)
                                    .shimmer(false)
                                    .show();
                        }
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Hides the skeleton after any outcome of a first-page load, since
                        // doFinally runs after success, error and disposal alike.
                        if(skeletonScreen!=null&&page==1){
                            skeletonScreen.hide();
                        }
                    }
                })
                .subscribe(new RxConsumer<BaseListEntity<CollectionBean>>() {
                    @Override
                    public void onSuccess(BaseListEntity<CollectionBean> collectionBeanBaseListEntity) {
                        // Page 1 replaces the list and chooses the empty page or the list as
                        // content. Later pages are appended.
                        if(page==1){
                            adapter.setData(collectionBeanBaseListEntity.getList());
                            mRefresh.finishRefresh(true);
                            if(collectionBeanBaseListEntity.getList().isEmpty()){
                                mRefresh.setRefreshContent(empty);
                            }else {
                                mRefresh.setRefreshContent(mRecyclerView);
                            }
                        }else {
                            adapter.addData(collectionBeanBaseListEntity.getList());
                            mRefresh.finishLoadMore(true);
                        }
                        // Load-more stays enabled only while the server reports another page.
                        mRefresh.setEnableLoadMore(collectionBeanBaseListEntity.isHasNextPage());
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // A failed first page shows the error page and turns off load-more. A
                        // failed later page steps page back, so page 3 failing returns it to 2 and
                        // the next load-more asks for 3 again.
                        if(page==1){
                            mRefresh.setEnableLoadMore(false);
                            mRefresh.finishRefresh(false);
                            mRefresh.setRefreshContent(error);
                        }else {
                            mRefresh.finishLoadMore(false);
                            page--;
                        }
                    }
                }, new RxException<Throwable>() {
                    @Override
                    public void onShowMessage(String msg) {
                        super.onShowMessage(msg);
                        // Same handling as onError, for failures that reach the stream's error
                        // consumer.
                        if(page==1){
                            mRefresh.setEnableLoadMore(false);
                            mRefresh.finishRefresh(false);
                            mRefresh.setRefreshContent(error);
                        }else {
                            mRefresh.finishLoadMore(false);
                            page--;
                        }
                    }
                });
    }

    /**
     * 删除的对话框
     */
    private void showDeleteDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setContent("确定要移除收藏夹么？")
                .setFirstBntTextColot(R.color.color_333)
                .setFirstBtnText("确定")
                .setOnFirstBtnClick(() -> {
                    // Builds a comma-separated id list from the checked rows, last row first, with
                    // a trailing comma. Checked rows 0 and 2 with ids 7 and 9 give "9,7,".
                    StringBuilder ids = new StringBuilder();
                    for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
                        if (adapter.getSparseArray().get(i)) {
                            ids.append(adapter.getItemData(i).getId()).append(",");
                        }
                    }
                    deleteCollection(ids.toString());
                })
                .setSecondBntTextColot(R.color.color_47b102)
                .setSecondBtnText("取消")
                .setOnSecondBtnClick(() -> {
                    // Cancelling leaves manage mode entirely: it clears the checks, hides the
                    // checkboxes and bottom bar, and unchecks select-all.
                    adapter.setAllUnCheck();
                    adapter.setCbVisible(false);
                    mCbAll.setChecked(false);
                    shadowLayout.setVisibility(View.GONE);
                }).build().show();
    }

    /**
     * 删除收藏的数据
     */
    private void deleteCollection(String collectionId){
        RetrofitManager.getInstance(this).create(TravelService.class)
                .cancelCollection(SPUserUtils.getCurrentUser(this).getId(),collectionId)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading(false))
                .subscribe(new RxConsumer<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // Removes the checked rows locally instead of reloading. Walking from the
                        // last position down means that, if removeData shifts later rows down,
                        // only rows already visited move.
                        for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
                            if (adapter.getSparseArray().get(i)) {
                                adapter.removeData(i);
                            }
                        }
                        adapter.setAllUnCheck();
                        adapter.setCbVisible(false);
                        mCbAll.setChecked(false);
                        shadowLayout.setVisibility(View.GONE);
                        ToastFactory.showCustomToast("取消收藏成功");

                        // If every row was deleted, the empty page is shown, matching what an
                        // empty page-1 load shows.
                        if(adapter.getItemCount()==0){
                            mRefresh.setRefreshContent(empty);
                        }
                    }
                },new RxException());
    }
}
