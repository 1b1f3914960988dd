/*
 * Shows a list screen whose toolbar back arrow and search field both close the activity and return
 * to the screen beneath it. The RecyclerView gets a TravelListAdapter, and a tapped item opens the
 * travel detail for that item's id through the router's ITravelService.
 */
package com.app.travel.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.travel.R;
import com.app.travel.adapter.TravelListAdapter;
import com.app.travel.model.ScenicListBean;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.router.ITravelService;

/**
 * @desc: 搜索列表
 */
public class SearchListActivity extends BaseActivity {
    private Toolbar mToolbar;
    private TextView mSearch;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        // The adapter is attached after setContentView(), when initViews() has filled
        // mRecyclerView.
        initRecyclerView();
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        super.initViews();
        mToolbar = findViewById(R.id.activity_searchList_toolbar);
        mSearch = findViewById(R.id.activity_searchList_search);
        mRecyclerView = findViewById(R.id.activity_searchList_recyclerView);

        mToolbar.setNavigationOnClickListener(v -> finish());
        // Tapping the search field closes this list instead of opening a new search, so the user
        // lands back on the screen that opened it.
        mSearch.setOnClickListener(v -> finish());
    }

    private void initRecyclerView() {
        TravelListAdapter adapter = new TravelListAdapter(this, new OnItemClickListener<ScenicListBean>() {
            @Override
            public void onClick(View v, int position, ScenicListBean bean) {
                // Opens the same detail route that search results in SearchActivity use, keyed by
                // the bean's id.
                ARouter.getInstance().navigation(ITravelService.class).jumpToTravelDetail(bean.getId());
            }
        });
        mRecyclerView.setAdapter(adapter);
    }
}
