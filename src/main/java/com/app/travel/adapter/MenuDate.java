/*
 * Shows a 13-entry month tab strip. Entry 0 is an "all" tab, and entries 1 to 12 are the current
 * month and the eleven after it, each labelled with a value from NUMBER_MAPPING plus "月".
 * tabSelect holds the highlighted entry and starts on the current month. A click moves tabSelect,
 * reports the choice to the listener, and rebinds the old and new entries so their colours swap.
 */
package com.app.travel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.travel.R;
import com.zalviria.common.base.OnItemClickListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Describe : 月份适配器
 */
public class MenuDate extends RecyclerView.Adapter<MenuDate.MenuDateHolder> {
    private Context context;
    private OnItemClickListener<String> listener;
    /**
     * Adapter position of the highlighted tab; it stays at 1 (the current month) until a click
     * changes it.
     */
    private int tabSelect;

    public MenuDate(Context context, OnItemClickListener<String> listener) {
        this.tabSelect = 1;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Maps month numbers 1 to 12, as produced by Calendar.MONTH + 1, to label text; this adapter
     * never looks up key 0.
     */
    private static final Map<Integer, String> NUMBER_MAPPING = new HashMap<>();

    static {
        NUMBER_MAPPING.put(0, "零");
        NUMBER_MAPPING.put(1, "一");
        NUMBER_MAPPING.put(2, "二");
        NUMBER_MAPPING.put(3, "三");
        NUMBER_MAPPING.put(4, "四");
        NUMBER_MAPPING.put(5, "五");
        NUMBER_MAPPING.put(6, "六");
        NUMBER_MAPPING.put(7, "七");
        NUMBER_MAPPING.put(8, "八");
        NUMBER_MAPPING.put(9, "九");
        NUMBER_MAPPING.put(10, "十");
        NUMBER_MAPPING.put(11, "十一");
        NUMBER_MAPPING.put(12, "十二");
    }

    @NonNull
    @Override
    public MenuDateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_menu_date, parent, false);
        return new MenuDateHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuDateHolder holder, int position) {
        if (position == 0) {
            holder.mText.setText("全部");
            // With no listener, no click handling is attached and the highlight never moves.
            if (listener != null) {
                holder.itemView.setOnClickListener(v -> {
                    // Saved before overwriting so the previously highlighted row can be rebound
                    // and lose its colour.
                    int lastSelect = tabSelect;
                    tabSelect = position;
                    // For the "all" tab the listener receives 0 as its position argument.
                    listener.onClick(v, position, holder.mText.getText().toString());
                    notifyItemChanged(position);
                    notifyItemChanged(lastSelect);
                });
            }
        } else {
            // Offsets today by position - 1 months, so position 1 is this month and later
            // positions wrap past December into the next year; e.g. in November (MONTH 10)
            // position 3 gives MONTH 0, label key 1.
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.add(Calendar.MONTH, position - 1);
            holder.mText.setText(NUMBER_MAPPING.get(calendar.get(Calendar.MONTH) + 1) + "月");

            if (listener != null) {
                holder.itemView.setOnClickListener(v -> {
                    int lastSelect = tabSelect;
                    tabSelect = position;
                    // Passes the 1-based calendar month, not the adapter position, taken from the
                    // Calendar built when this row was bound.
                    listener.onClick(v, calendar.get(Calendar.MONTH) + 1, holder.mText.getText().toString());
                    notifyItemChanged(position);
                    notifyItemChanged(lastSelect);
                });
            }
        }

        // Colour follows tabSelect, so each rebind triggered by notifyItemChanged refreshes it.
        if (tabSelect == position) {
            holder.mText.setTextColor(ContextCompat.getColor(context, R.color.color_47b102));
        } else {
            holder.mText.setTextColor(ContextCompat.getColor(context, R.color.color_333));
        }
        // Bold always marks the current month at position 1, whichever tab is selected.
        holder.mText.getPaint().setFakeBoldText(position == 1);
    }

    @Override
    public int getItemCount() {
        // Fixed count: one "all" entry plus twelve months.
        return 13;
    }

    static class MenuDateHolder extends RecyclerView.ViewHolder {
        private TextView mText;

        public MenuDateHolder(@NonNull View itemView) {
            super(itemView);
            mText = itemView.findViewById(R.id.item_menu_date_tv);
        }
    }
}
