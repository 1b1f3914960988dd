/*
 * Lists hot cities inside CityListAdapter's hot row, one TextView per city. It uses the data list
 * and click listener kept by BaseAdapter, and CityListAdapter passes in a listener that forwards
 * taps to its OnCityClickListener.
 */
package com.app.citypicker.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.citypicker.R;
import com.app.citypicker.model.City;
import com.zalviria.common.base.BaseAdapter;
import com.zalviria.common.base.OnItemClickListener;

public class HotCityAdapter extends BaseAdapter<City, HotCityAdapter.HotCityHolder> {
    static class HotCityHolder extends RecyclerView.ViewHolder {

        public HotCityHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public HotCityAdapter(Context context, OnItemClickListener<City> listener) {
        super(context, listener);
    }

    @NonNull
    @Override
    public HotCityHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new HotCityHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_city, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HotCityHolder holder, int i) {
        // The next line casts itemView to TextView, so the root of item_hot_city must be a
        // TextView or binding throws ClassCastException.
        super.onBindViewHolder(holder, i);
        ((TextView) holder.itemView).setText(data.get(i).getCity());
    }
}
