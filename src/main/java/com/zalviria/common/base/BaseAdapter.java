package com.zalviria.common.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a mutable list. A row tap goes to the listener, when one is given,
 * with the row's item at the time of the tap.
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected List<T> data = new ArrayList<>();
    private OnItemClickListener<T> listener;

    public BaseAdapter(Context context, OnItemClickListener<T> listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        this.data.addAll(data);
        notifyItemRangeInserted(this.data.size() - data.size(), data.size());
    }

    public void replaceData(T item, int position) {
        data.set(position, item);
        notifyItemChanged(position);
    }

    public void removeData(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void removeData(T item) {
        int position = data.indexOf(item);
        if (position >= 0) {
            removeData(position);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (listener == null) {
            return;
        }
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // Rows past the data (a header or footer of a subclass) carry no item.
            if (pos >= 0 && pos < data.size()) {
                listener.onClick(v, pos, data.get(pos));
            }
        });
    }
}
