/*
 * Shows VIP scenic spots from the inherited VipSecnic list as image tiles with a name and a
 * booked-count line. Each bind fills the row inside a try block. If anything in it throws, the
 * text, image and overlay are cleared instead, so a failed row shows blank rather than stale
 * content from a recycled holder.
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
import com.app.travel.model.VipSecnic;
import com.zalviria.common.base.BaseAdapter;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.utils.NumberUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class VipScenicAdapter extends BaseAdapter<VipSecnic, VipScenicAdapter.VipScenicHolder> {

    public VipScenicAdapter(Context context, OnItemClickListener<VipSecnic> listener) {
        super(context, listener);
    }

    @NonNull
    @Override
    public VipScenicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VipScenicHolder(LayoutInflater.from(context).inflate(R.layout.item_vip_scenic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VipScenicHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        try {
            holder.mName.setText(data.get(position).getName());
            // Only the first comma-separated picture is loaded.
            holder.mImg.setImageURI("http://images.travel.example/" + data.get(position).getPic().split(",")[0]);
            // The count passes through NumberUtils.formatNumbers before the booked suffix is
            // appended.
            holder.mNumber.setText(NumberUtils.formatNumbers(data.get(position).getNumbers()) + "人已预约");
            // The overlay drawable is set on the hierarchy on every bind because the catch branch
            // below removes it for failed rows.
            GenericDraweeHierarchy hierarchy = holder.mImg.getHierarchy();
            hierarchy.setOverlayImage(ContextCompat.getDrawable(context, R.drawable.bg_scenic_overlay));
            holder.mImg.setHierarchy(hierarchy);
        } catch (Exception e) {
            e.printStackTrace();
            holder.mName.setText("");
            holder.mImg.setImageURI("");
            holder.mNumber.setText("");
            GenericDraweeHierarchy hierarchy = holder.mImg.getHierarchy();
            hierarchy.setOverlayImage(null);
            holder.mImg.setHierarchy(hierarchy);

        }
    }

    static class VipScenicHolder extends RecyclerView.ViewHolder {

        /**
         * A Fresco SimpleDraweeView, loaded by URI and given the overlay through its hierarchy.
         */
        private SimpleDraweeView mImg;
        private TextView mName;
        private TextView mNumber;

        public VipScenicHolder(@NonNull View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.item_vip_scenic_img);
            mName = itemView.findViewById(R.id.item_vip_scenic_name);
            mNumber = itemView.findViewById(R.id.item_vip_scenic_number);
        }
    }
}
