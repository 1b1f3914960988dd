/*
 * Shows an area filter list whose first entry is an "all" option inserted by the constructor. The
 * clicked row is drawn in green and bold, and the previous selection is restored to grey.
 * tabSelect starts at 0, so the inserted "all" entry is selected before any click.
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

import java.util.List;

public class MenuArea extends RecyclerView.Adapter<MenuArea.MenuAreaHolder> {

    private Context context;
    private List<String> areas;
    private OnItemClickListener<String> listener;

    private int tabSelect = 0;

    public MenuArea(Context context, List<String> areas, OnItemClickListener<String> listener) {
        this.context = context;
        // Keeps the caller's list rather than a copy, so the insertion below changes the caller's
        // list too. Building two adapters on the same list inserts "全部" twice.
        this.areas = areas;
        this.listener = listener;

        areas.add(0, "全部");
    }

    @NonNull
    @Override
    public MenuAreaHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MenuAreaHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_menu_area, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuAreaHolder holder, int position) {
        holder.mText.setText(areas.get(position));

        if (tabSelect == position) {
            holder.mText.setTextColor(ContextCompat.getColor(context, R.color.color_47b102));
            holder.mText.getPaint().setFakeBoldText(true);
        } else {
            holder.mText.setTextColor(ContextCompat.getColor(context, R.color.color_333));
            holder.mText.getPaint().setFakeBoldText(false);
        }

        // Without a listener the rows are not clickable, and the "all" entry stays selected.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tabSelect is updated before the listener runs, so the listener already sees
                    // the new selection. The rebinds then redraw only the new and the old row.
                    int oldSelect = tabSelect;
                    tabSelect = position;
                    listener.onClick(v, position, areas.get(position));
                   notifyItemChanged(position);
                   notifyItemChanged(oldSelect);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts the inserted "all" entry, so a list of 3 areas gives 4 rows.
        return areas.size();
    }

    static class MenuAreaHolder extends RecyclerView.ViewHolder {

        private TextView mText;

        public MenuAreaHolder(@NonNull View itemView) {
            super(itemView);
            mText = itemView.findViewById(R.id.item_menu_area_tv);
        }
    }
}
