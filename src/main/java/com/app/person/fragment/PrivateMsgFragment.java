/*
 * Shows only an empty-state placeholder inside the refresh layout; no data is requested, and
 * nothing else is set as the refresh content.
 */
package com.app.person.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.person.R;
import com.zalviria.common.base.BaseFragment;
import com.zalviria.common.utils.DefaultPageUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * @Description: 私信界面
 */
public class PrivateMsgFragment extends BaseFragment {

    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;
    private View empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_private_msg, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefresh = view.findViewById(R.id.fragment_priMsg_fresh);
        mRecyclerView = view.findViewById(R.id.fragment_priMsg_recyclerView);
        // Built again on each view creation, using the current context.
        empty = new DefaultPageUtil.Builder(getContext())
                .setImg(R.drawable.no_news_yet)
                .setHint("暂无私信")
                .build().getView();
        // Replaces the refresh layout's content with the placeholder, so the placeholder is what
        // the user sees.
        mRefresh.setRefreshContent(empty);
    }
}
