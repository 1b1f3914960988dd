/*
 * Shows up to four date cells in a row and highlights the one at selectPosition. The first three
 * cells always show a weekday and a month-day. The fourth cell shows one of three things: a date
 * chosen elsewhere (lastDate) under a "more dates" label, the fourth list date when the list has
 * exactly four entries, or a bare "more dates" label. Clicks report the cell index to the
 * listener. setSelectPosition and setLastSelect change the highlight and then rebind every cell.
 */
package com.app.travel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.travel.R;
import com.zalviria.common.base.OnItemClickListener;

import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.TextStyle;

public class ChooseDateAdapter extends RecyclerView.Adapter<ChooseDateAdapter.ChooseDateHolder> {

    private List<LocalDate> dateList;
    private Context context;
    private OnItemClickListener<Integer> listener;
    /**
     * -1 means no cell is highlighted.
     */
    private int selectPosition = -1;
    /**
     * A date picked outside the first cells. Once set, it takes over slot 3 until it is replaced,
     * because setSelectPosition leaves it in place.
     */
    private LocalDate lastDate;

    public ChooseDateAdapter(Context context, List<LocalDate> dateList, OnItemClickListener<Integer> listener) {
        this.context = context;
        this.dateList = dateList;
        this.listener = listener;
    }


    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // A full rebind is used so that the previously highlighted cell loses its colours as well.
        notifyDataSetChanged();
    }

    public void setLastSelect(LocalDate localDate) {
        // The highlight is forced to slot 3, because onBindViewHolder shows lastDate only in that
        // slot.
        this.selectPosition = 3;
        this.lastDate = localDate;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ChooseDateHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ChooseDateHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_choose_date, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChooseDateHolder chooseDateHolder, int i) {
        // Index 3 only exists when the list has at least four dates, because getItemCount caps the
        // count at 4.
        if (i == 3) {
            if (lastDate != null) {
                chooseDateHolder.mWeek.setText("更多日期");
                chooseDateHolder.mDay.setText(lastDate.format(DateTimeFormatter.ofPattern("M月d日", Locale.CHINA)));
                chooseDateHolder.mDay.setVisibility(View.VISIBLE);
            } else {
                // With exactly four dates the last cell is an ordinary date. With five or more
                // dates the surplus is reached through the "more dates" cell, which hides its day
                // line.
                if (dateList.size() == 4) {
                    chooseDateHolder.mWeek.setText(dateList.get(i).getDayOfWeek()
                            .getDisplayName(TextStyle.SHORT, Locale.CHINA));
                    chooseDateHolder.mDay.setText(dateList.get(i).format(DateTimeFormatter.ofPattern("M月d日", Locale.CHINA)));
                    chooseDateHolder.mDay.setVisibility(View.VISIBLE);
                } else {
                    chooseDateHolder.mWeek.setText("更多日期");
                    chooseDateHolder.mDay.setVisibility(View.GONE);
                }
            }
        } else {
            chooseDateHolder.mWeek.setText(dateList.get(i).getDayOfWeek()
                    .getDisplayName(TextStyle.SHORT, Locale.CHINA));
            chooseDateHolder.mDay.setText(dateList.get(i).format(DateTimeFormatter.ofPattern("M月d日", Locale.CHINA)));
            chooseDateHolder.mDay.setVisibility(View.VISIBLE);
        }

        chooseDateHolder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The bound index is passed both as the position and as the item value.
                listener.onClick(v, i, i);
            }
        });

        // Colours are set in both branches because holders are reused, so a recycled cell would
        // otherwise keep white text from an earlier selection.
        if (selectPosition == i) {
            chooseDateHolder.mContainer.setSelected(true);
            chooseDateHolder.mWeek.setTextColor(ContextCompat.getColor(context, R.color.white));
            chooseDateHolder.mDay.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            chooseDateHolder.mContainer.setSelected(false);
            chooseDateHolder.mWeek.setTextColor(ContextCompat.getColor(context, R.color.color_333));
            chooseDateHolder.mDay.setTextColor(ContextCompat.getColor(context, R.color.color_333));
        }


    }

    @Override
    public int getItemCount() {
        // A null list gives 0 cells. Otherwise the count is min(size, 4): for example, 7 dates
        // give 4 cells, and the last of them becomes "more dates".
        return dateList == null ? 0 : (dateList.size() <= 4 ? dateList.size() : 4);
    }

    static class ChooseDateHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout mContainer;
        private TextView mWeek;
        private TextView mDay;

        public ChooseDateHolder(@NonNull View itemView) {
            super(itemView);
            mContainer = itemView.findViewById(R.id.item_chooseDate_container);
            mWeek = itemView.findViewById(R.id.item_chooseDate_tv_week);
            mDay = itemView.findViewById(R.id.item_chooseDate_tv_day);
        }
    }
}
