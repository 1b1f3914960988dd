/*
 * Lists free-entry scenic spots, each row showing its first picture, name, booking count and a
 * live countdown to getFreeEndTime. Every bind starts a new one-second CountDownTimer on the
 * holder and cancels the timer the holder carried before. The timers are also recorded by position
 * in timerSparseArray so that cancelAllTimers can stop them all. cancelAllTimers nulls that array,
 * and onBindViewHolder writes into it, so cancelAllTimers is meant to be the last call on the
 * adapter.
 */
package com.app.travel.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.travel.R;
import com.app.travel.model.FreeScenic;
import com.zalviria.common.utils.CountDownUtil;
import com.zalviria.common.utils.DateUtil;
import com.zalviria.common.utils.NumberUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class FreeScenicAdapter extends RecyclerView.Adapter<FreeScenicAdapter.FreeScenicHolder> {

    private List<FreeScenic> list;
    private Context context;
    private OnItemClick listener;

    /**
     * Keyed by adapter position, so a later bind at the same position replaces the earlier entry.
     */
    private SparseArray<CountDownTimer> timerSparseArray;

    public FreeScenicAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
        timerSparseArray = new SparseArray<>();
    }

    public void setData(List<FreeScenic> list) {
        // Keeps the caller's list reference, so later changes to that list are seen on the next
        // bind.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClick listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public FreeScenicHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new FreeScenicHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_free_scenic, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FreeScenicHolder holder, int position) {

        //设置图片
        FreeScenic freeScenic = list.get(position);

        // Only the first comma-separated entry of getPic is used, for example "a.jpg" from
        // "a.jpg,b.jpg", appended to a fixed image host prefix.
        holder.mImg.setImageURI("http://images.travel.example/" + freeScenic.getPic().split(",")[0]);

        holder.mName.setText(freeScenic.getName());

        holder.mNumber.setText(NumberUtils.formatNumbers(freeScenic.getNumbers())
                + "人已预约");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, while the id comes from the item
                    // captured at bind time.
                    listener.onClick(holder.getAdapterPosition(), freeScenic.getId());
                }
            }
        });

        // A recycled holder may still be running a timer for another row, which would keep writing
        // into this row's countdown text.
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
        }

        // Duration is the end time in milliseconds minus now, ticking every 1000 ms. An end time
        // already in the past gives a duration of zero or less, and CountDownTimer then goes
        // straight to onFinish and shows the ended text.
        holder.countDownTimer = new CountDownTimer(DateUtil.toMill(
                freeScenic.getFreeEndTime()) - System.currentTimeMillis(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                holder.mCountDown.setText("倒计时:" + CountDownUtil.getCountDown(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                holder.mCountDown.setText("已结束");
            }
        }.start();

        timerSparseArray.put(position, holder.countDownTimer);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClick {
        /**
         * Receives the clicked row's position and the id of its scenic spot.
         */
        void onClick(int position, int id);
    }

    static class FreeScenicHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView mImg;
        private TextView mTag;
        private TextView mName;
        private TextView mNumber;
        private TextView mCountDown;
        private CountDownTimer countDownTimer;

        public FreeScenicHolder(@NonNull View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.item_free_scenic_img);
            mTag = itemView.findViewById(R.id.item_free_scenic_tv_tag);
            mName = itemView.findViewById(R.id.item_free_scenic_tv_name);
            mNumber = itemView.findViewById(R.id.item_free_scenic_tv_number);
            mCountDown = itemView.findViewById(R.id.item_free_scenic_tv_countDown);

            // Set once here because every row shows the same tag.
            mTag.setText("当季热推");
        }
    }

    public void cancelAllTimers() {

        if (timerSparseArray == null) {
            return;
        }

        // Cancels every recorded timer, including timers for positions whose holder has since been
        // rebound to another row.
        for (int i = 0; i < timerSparseArray.size(); i++) {
            CountDownTimer timer = timerSparseArray.valueAt(i);
            if (timer != null) {
                timer.cancel();
            }
        }

        timerSparseArray = null;
    }
}
