/*
 * Lists per-date promotion figures. Each row shows a date string, visitor count, registration
 * count and VIP count from one Proxy record. Rows are inflated from item_proxy and filled in
 * onBindViewHolder, and nothing is kept between binds.
 */
package com.app.person.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.person.R;
import com.app.person.model.Proxy;
import com.zalviria.common.base.BaseAdapter;
import com.zalviria.common.base.OnItemClickListener;

public class ProxyAdapter extends BaseAdapter<Proxy, ProxyAdapter.ProxyHolder> {

    public ProxyAdapter(Context context, OnItemClickListener<Proxy> listener) {
        super(context, listener);
    }

    @NonNull
    @Override
    public ProxyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProxyHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_proxy, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProxyHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Proxy proxy = data.get(holder.getAdapterPosition());
        holder.tvDate.setText(proxy.getDate());
        // Counts go through String.valueOf because TextView.setText with an int treats it as a
        // string resource id, which would fail or show unrelated text.
        holder.tvUv.setText(String.valueOf(proxy.getUv()));
        holder.tvRegister.setText(String.valueOf(proxy.getRegisterCount()));
        holder.tvVip.setText(String.valueOf(proxy.getVipCount()));
    }

    static class ProxyHolder extends RecyclerView.ViewHolder{
        /**
         * tvDate is an AppCompatTextView and the other three are plain TextViews. All four ids
         * must exist in item_proxy.
         */
        private AppCompatTextView tvDate;
        private TextView tvUv, tvRegister, tvVip;
        public ProxyHolder(@NonNull View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.item_proxy_date);
            tvUv = itemView.findViewById(R.id.item_proxy_visitor);
            tvRegister = itemView.findViewById(R.id.item_proxy_register);
            tvVip = itemView.findViewById(R.id.item_proxy_vip);
        }
    }

}
