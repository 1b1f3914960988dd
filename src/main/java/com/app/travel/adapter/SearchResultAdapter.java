/*
 * Shows search results for scenic spots, one row per ScenicDetail in the inherited data list. Each
 * row pairs the spot's own city and distance with a departure city that is the same for every row,
 * read once from SPCityUtil when the adapter is built.
 */
package com.app.travel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.citypicker.model.City;
import com.app.citypicker.util.SPCityUtil;
import com.app.travel.R;
import com.app.travel.model.ScenicDetail;
import com.zalviria.common.base.BaseAdapter;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.utils.NumberUtils;

public class SearchResultAdapter extends BaseAdapter<ScenicDetail, SearchResultAdapter.SearchHolder> {

    /**
     * Cached at construction, so a city saved later through SPCityUtil only appears in a newly
     * created adapter.
     */
    private City city;

    public SearchResultAdapter(Context context, OnItemClickListener<ScenicDetail> listener) {
        super(context, listener);
        city = SPCityUtil.getCity();
    }

    @NonNull
    @Override
    public SearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchHolder(LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SearchHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ScenicDetail bean = data.get(holder.getAdapterPosition());
        holder.mName.setText(bean.getName());
        holder.mToCity.setText(bean.getCity());
        // getJuli goes straight to decimalFormat and gets the km suffix.
        holder.mDistance.setText("距我" + NumberUtils.decimalFormat(bean.getJuli()) + "km");
        // With no saved city the from-city text is set to null, which a TextView shows as empty.
        holder.mFromCity.setText(city == null ? null : city.getCity());
    }

    /**
     * Looks up the four text views once per inflated row, so binding only sets their text.
     */
    static class SearchHolder extends RecyclerView.ViewHolder {

        private TextView mName;
        private TextView mFromCity;
        private TextView mToCity;
        private TextView mDistance;

        public SearchHolder(@NonNull View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.item_search_result_name);
            mFromCity = itemView.findViewById(R.id.item_search_result_fromCity);
            mToCity = itemView.findViewById(R.id.item_search_result_toCity);
            mDistance = itemView.findViewById(R.id.item_search_result_distance);
        }


    }

}
