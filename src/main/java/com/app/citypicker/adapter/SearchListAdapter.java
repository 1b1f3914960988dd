/*
 * Renders the filtered search results in CityListActivity's search list, one TextView per matching
 * city. It keeps no data of its own. CityListActivity.accessText replaces the BaseAdapter data
 * through setData, and taps go to the listener given at construction.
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

public class SearchListAdapter extends BaseAdapter<City, SearchListAdapter.SearchHolder> {

    static class SearchHolder extends RecyclerView.ViewHolder {

        public SearchHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public SearchListAdapter(Context context, OnItemClickListener<City> listener) {
        super(context, listener);
    }

    @NonNull
    @Override
    public SearchHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new SearchHolder(LayoutInflater.from(context).inflate(R.layout.item_search, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SearchHolder holder, int i) {
        // The next line casts itemView to TextView, so the root of item_search must be a TextView.
        // Each row shows only the city name at index i.
        super.onBindViewHolder(holder, i);
        ((TextView) holder.itemView).setText(data.get(i).getCity());
    }
}
