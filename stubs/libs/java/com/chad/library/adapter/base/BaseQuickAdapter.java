/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), which no registry
 * serves for android.support: only the members the app calls. Rows of one layout filled by
 * convert, item and child taps, and a load-more footer row: binding a row within the pre-load
 * number of the end asks the listener for more, the footer shows loading, failed (tap to retry) or
 * no more data.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Unlike the library's 2.x adapter, this one has no header, footer or empty views and no open
 * animation, and its only row types are 0 for data and LOADING_VIEW for the load-more row. The
 * load-more row is a plain TextView with fixed text, not the library's layout with a progress bar.
 * loadMoreEnd takes no argument, so the end row is never hidden.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int LOADING_VIEW = 0x00000222;
    private static final int STATUS_DEFAULT = 1;
    private static final int STATUS_LOADING = 2;
    private static final int STATUS_FAIL = 3;
    private static final int STATUS_END = 4;

    private final int layoutResId;
    private List<T> data;
    protected Context mContext;

    private RequestLoadMoreListener requestLoadMoreListener;
    private RecyclerView recyclerView;
    private boolean nextLoadEnable;
    private int loadMoreStatus = STATUS_DEFAULT;
    private int preLoadNumber = 1;
    private OnItemClickListener onItemClickListener;
    OnItemChildClickListener onItemChildClickListener;

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(@NonNull K helper, T item);

    /** Binds a row changed with a payload; empty by default. */
    protected void convertPayloads(@NonNull K helper, T item, @NonNull List<Object> payloads) {
    }

    @NonNull
    public List<T> getData() {
        return data;
    }

    /** Replaces the list (kept as given, not copied) and opens load-more again. */
    public void setNewData(@Nullable List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        if (requestLoadMoreListener != null) {
            nextLoadEnable = true;
        }
        loadMoreStatus = STATUS_DEFAULT;
        notifyDataSetChanged();
    }

    public void addData(@NonNull Collection<? extends T> newData) {
        int start = data.size();
        data.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    // ---- load more ----

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        this.requestLoadMoreListener = requestLoadMoreListener;
        this.recyclerView = recyclerView;
        nextLoadEnable = true;
    }

    /** Load-more starts when a row this close to the end is bound. */
    public void setPreLoadNumber(int preLoadNumber) {
        if (preLoadNumber > 1) {
            this.preLoadNumber = preLoadNumber;
        }
    }

    /** The page came in and there may be more. */
    public void loadMoreComplete() {
        if (hasLoadMoreRow()) {
            loadMoreStatus = STATUS_DEFAULT;
            notifyItemChanged(data.size());
        }
    }

    /** No more pages: the footer says so and load-more stops until setNewData. */
    public void loadMoreEnd() {
        if (hasLoadMoreRow()) {
            nextLoadEnable = false;
            loadMoreStatus = STATUS_END;
            notifyItemChanged(data.size());
        }
    }

    /** The page failed: a tap on the footer asks again. */
    public void loadMoreFail() {
        if (hasLoadMoreRow()) {
            loadMoreStatus = STATUS_FAIL;
            notifyItemChanged(data.size());
        }
    }

    private boolean hasLoadMoreRow() {
        return requestLoadMoreListener != null && !data.isEmpty();
    }

    private void requestLoadMore() {
        loadMoreStatus = STATUS_LOADING;
        recyclerView.post(() -> requestLoadMoreListener.onLoadMoreRequested());
    }

    // ---- clicks ----

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    /** Rows appear without an animation; this stand-in runs none. */
    public void closeLoadAnimation() {
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        return data.size() + (hasLoadMoreRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < data.size() ? 0 : LOADING_VIEW;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        K holder;
        if (viewType == LOADING_VIEW) {
            // Every holder here is a plain BaseViewHolder cast to K, so K has to be BaseViewHolder
            // itself; the library instead builds the K subclass by reflection.
            holder = (K) new BaseViewHolder(createFooter((RecyclerView) parent));
            holder.itemView.setOnClickListener(v -> {
                if (loadMoreStatus == STATUS_FAIL) {
                    loadMoreStatus = STATUS_DEFAULT;
                    notifyItemChanged(data.size());
                }
            });
        } else {
            holder = (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutResId, parent, false));
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getLayoutPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(this, v, position);
                }
            });
        }
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        autoLoadMore(position);
        if (holder.getItemViewType() == LOADING_VIEW) {
            bindFooter((TextView) holder.itemView);
        } else {
            convert(holder, data.get(position));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty() || holder.getItemViewType() == LOADING_VIEW) {
            onBindViewHolder(holder, position);
        } else {
            autoLoadMore(position);
            convertPayloads(holder, data.get(position), payloads);
        }
    }

    private void autoLoadMore(int position) {
        if (hasLoadMoreRow() && nextLoadEnable && loadMoreStatus == STATUS_DEFAULT
                && position >= getItemCount() - preLoadNumber) {
            requestLoadMore();
        }
    }

    private static TextView createFooter(RecyclerView parent) {
        Context context = parent.getContext();
        TextView footer = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        footer.setPadding(0, padding, 0, padding);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(0xff999999);
        // The footer spans every column of the staggered grid.
        StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setFullSpan(true);
        footer.setLayoutParams(lp);
        return footer;
    }

    private void bindFooter(TextView footer) {
        if (loadMoreStatus == STATUS_FAIL) {
            footer.setText("加载失败，请点我重试");
        } else if (loadMoreStatus == STATUS_END) {
            footer.setText("没有更多数据了");
        } else {
            footer.setText("正在加载中...");
        }
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}
