/*
 * Runs a search screen that shows a default panel with saved history tags until a search starts,
 * then swaps to a result panel filled by a network request. The search button goes through add(),
 * which stores a new trimmed keyword in the local history database and in historyList, then calls
 * search(). A tapped history tag puts its text in the input and calls search() directly. search()
 * sends the trimmed input with the saved city's coordinates and the logged-in user's id, and swaps
 * the result panel between loading, empty, error and list views. Clearing the input brings the
 * default panel back.
 */
package com.app.travel.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.citypicker.model.City;
import com.app.citypicker.util.SPCityUtil;
import com.app.travel.R;
import com.app.travel.adapter.SearchResultAdapter;
import com.app.travel.db.SearchHistoryDataBase;
import com.app.travel.model.ScenicDetail;
import com.app.travel.model.SearchHistory;
import com.app.travel.service.TravelService;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.custom.ClearEditText;
import com.zalviria.common.router.ITravelService;
import com.zalviria.common.utils.DefaultPageUtil;
import com.zalviria.common.utils.SPUserUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * @desc: 搜索页
 */
@Route(path = "/travel/search")
public class SearchActivity extends BaseActivity {
    private Toolbar mToolbar;
    private ClearEditText mEt;
    private TextView mSearch;
    private RelativeLayout mRlHistory;
    private ImageView mImgDelete;
    private TagFlowLayout mTagHistory;
    private TagFlowLayout mTagHot;
    private TagFlowLayout mTagRecommend;
    private NestedScrollView mDefault;
    private SmartRefreshLayout mResult;
    private LinearLayout mLlResult;


    private RelativeLayout mResultAll;
    private TextView mResultText;

    private RecyclerView mResultRecycler;

    private List<SearchHistory> historyList;
    private TagAdapter<SearchHistory> tagHistoryAdapter;

    private SearchResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initData() reads the view fields, so it needs the layout set and the fields filled by
        // initViews() before it runs.
        initData();
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        super.initViews();
        mToolbar = findViewById(R.id.activity_search_toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mEt = findViewById(R.id.activity_search_et);
        mSearch = findViewById(R.id.activity_search_tv);
        mRlHistory = findViewById(R.id.activity_search_rl_history);
        mImgDelete = findViewById(R.id.activity_search_img_delete);
        mTagHistory = findViewById(R.id.activity_search_tag_history);
        mTagHot = findViewById(R.id.activity_search_tag_hot);
        mTagRecommend = findViewById(R.id.activity_search_tag_recommend);
        mDefault = findViewById(R.id.activity_search_default);
        mResult = findViewById(R.id.activity_search_result);
        mLlResult = findViewById(R.id.activity_search_result_content);
        mResultAll = findViewById(R.id.activity_search_result_all);
        mResultText = findViewById(R.id.activity_search_result_allTravel);
        mResultRecycler = findViewById(R.id.activity_search_recyclerView);


        // 历史相关
        mSearch.setOnClickListener(v -> add());
        mImgDelete.setOnClickListener(v -> delete());
        mEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an empty input restores the default panel; typing new text does not start a
                // search, so old results stay visible until the next submit.
                if (s.length() == 0) {
                    mDefault.setVisibility(View.VISIBLE);
                    mResult.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    private void initData() {
        // The screen always opens on the default panel; the result panel is shown only by
        // search().
        mResult.setVisibility(View.GONE);
        mDefault.setVisibility(View.VISIBLE);


        // A tapped result opens the travel detail for that item's id through the router's
        // ITravelService.
        adapter = new SearchResultAdapter(SearchActivity.this, (v, position, bean) -> ARouter.getInstance().navigation(ITravelService.class).jumpToTravelDetail(bean.getId()));
        mResultRecycler.setAdapter(adapter);


        mResultAll.setOnClickListener(v -> {


        });

        // The history is read from the database once, here; add() and delete() keep historyList
        // and the database in step after that, and add()'s duplicate check and the tag clicks both
        // read this list.
        historyList = SearchHistoryDataBase.getInstance(this).getHistoryDao().getAllHistory();
        // The history header is hidden when nothing has been saved yet.
        mRlHistory.setVisibility(historyList.isEmpty() ? View.GONE : View.VISIBLE);
        tagHistoryAdapter = new TagAdapter<SearchHistory>(historyList) {
            @Override
            public View getView(FlowLayout parent, int position, SearchHistory s) {
                TextView tv = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_search_tag, parent, false);
                tv.setText(s.getName());
                return tv;
            }
        };
        mTagHistory.setAdapter(tagHistoryAdapter);
        mTagHistory.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The text must be set before search(), because the request and the result label
                // read the keyword from the input box. The cursor is then moved to the end of the
                // text.
                mEt.setText(historyList.get(position).getName());
                mEt.setSelection(historyList.get(position).getName().length());

                search();

                KeyboardUtils.hideSoftInput(mEt);

                return false;
            }
        });
    }

    /**
     * Empty or all-whitespace input shows a toast and returns without searching or saving
     * anything.
     */
    private void add() {
        if (TextUtils.isEmpty(mEt.getText().toString().trim())) {
            ToastUtils.showShort("请输入搜索内容");
            return;
        }

        KeyboardUtils.hideSoftInput(mEt);
        boolean repeat = false;
        // The duplicate check compares trimmed text exactly and is case-sensitive, so "Beach" and
        // "beach" are saved as two entries, while " beach " matches "beach".
        for (SearchHistory history : historyList) {
            if (TextUtils.equals(history.getName(), mEt.getText().toString().trim())) {
                repeat = true;
                break;
            }
        }
        if (!repeat) {
            // A new keyword is written to the database and appended to the end of historyList, and
            // the tags are then redrawn from the list.
            SearchHistory history = new SearchHistory(mEt.getText().toString().trim());
            SearchHistoryDataBase.getInstance(this).getHistoryDao().insert(history);
            historyList.add(history);
            tagHistoryAdapter.notifyDataChanged();
        }
        // After an add the list has at least one entry, so the history header can be shown without
        // checking.
        mRlHistory.setVisibility(View.VISIBLE);

        // A repeated keyword is not saved again, but the search still runs.
        search();
    }

    /**
     * Clearing the input also fires onTextChanged with length 0, which switches back to the
     * default panel.
     */
    private void delete() {
        SearchHistoryDataBase.getInstance(this).getHistoryDao().deleteAll();
        mEt.getText().clear();
        historyList.clear();
        tagHistoryAdapter.notifyDataChanged();
        mRlHistory.setVisibility(View.GONE);
    }

    /**
     * Fresh loading, empty and error views are built on each call; the empty and error views get a
     * white background.
     */
    private void search() {
        //缺省页
        View loading = new DefaultPageUtil.Builder(this).setImg(R.drawable.no_data).setHint("正在加载中...").build().getView();
        View empty = new DefaultPageUtil.Builder(this).setImg(R.drawable.no_data).setHint("暂无数据").build().getView();
        View error = new DefaultPageUtil.Builder(this).setImg(R.drawable.no_network).setHint("暂无网络").build().getView();
        empty.setBackgroundColor(Color.WHITE);
        error.setBackgroundColor(Color.WHITE);

        mResult.setVisibility(View.VISIBLE);
        mDefault.setVisibility(View.GONE);


        // userId stays null when no user is logged in, and both coordinates are sent as null when
        // no city is saved, so a search works in either case.
        Integer userId = null;
        City city = SPCityUtil.getCity();
        if (SPUserUtils.isLogin(this)) {
            userId = SPUserUtils.getCurrentUser(this).getId();
        }
        RetrofitManager.getInstance(this).create(TravelService.class)
                .searchList(mEt.getText().toString().trim(), city == null ? null : String.valueOf(city.getLongitude()),
                        city == null ? null : String.valueOf(city.getLatitude()), userId)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnSubscribe(disposable -> {
                    // The loading view is shown when the request is subscribed, before any
                    // response arrives.
                    mResult.setRefreshContent(loading);
                })
                .subscribe(new RxConsumer<List<ScenicDetail>>() {
                    @Override
                    public void onSuccess(List<ScenicDetail> beans) {

                        // The label reads the input as it is when the response arrives, so text
                        // edited during the request shows up here.
                        mResultText.setText(mEt.getText().toString().trim());
                        adapter.setData(beans);

                        // An empty result list shows the empty view; any other list shows
                        // mLlResult, which holds the label and the RecyclerView.
                        if (beans.isEmpty()) {
                            mResult.setRefreshContent(empty);
                        } else {
                            mResult.setRefreshContent(mLlResult);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // Server-reported errors and thrown errors below both end on the same
                        // error view.
                        mResult.setRefreshContent(error);
                    }
                }, new RxException<Throwable>() {
                    @Override
                    public void onShowMessage(String msg) {
                        super.onShowMessage(msg);
                        mResult.setRefreshContent(error);
                    }
                });
    }
}
