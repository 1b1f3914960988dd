/*
 * Drives the main city RecyclerView. Position 0 is the locate row, position 1 is a hot-city row
 * only while hasHot is true, and the sorted cities follow. Each city shows a letter header when
 * its pinyin initial differs from the previous city's. The constructor precomputes letterIndexes
 * for jumping from the side bar. Taps from every row kind reach the single OnCityClickListener,
 * and the hot row reaches it through HotCityAdapter and the inner listener. The activity drives
 * the locate row through updateLocateState.
 */
package com.app.citypicker.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.citypicker.R;
import com.app.citypicker.model.City;
import com.app.citypicker.util.LocateState;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.utils.PinyinUtils;

import java.util.HashMap;
import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter {
    private static final int TYPE_LOCATE = 0;
    private static final int TYPE_HOT = 1;
    private static final int TYPE_NORMAL = 2;
    private Context context;
    private List<City> data;
    /**
     * Maps the first pinyin character, as PinyinUtils returns it, to the adapter position of the
     * first city in that run, counting the locate row but not the hot row.
     */
    private HashMap<String, Integer> letterIndexes;
    private OnCityClickListener clickListener;
    /**
     * LOCATING shows "locating", FAILED shows failure and a tap retries, and any other value
     * shows locatedCity's name; a tap in state SUCCESS selects locatedCity.
     */
    private int locateState = LocateState.FAILED;
    private City locatedCity;
    private boolean hasHot = false;
    private HotCityAdapter hotCityAdapter;

    /**
     * Passed to HotCityAdapter, so a tap on a hot city arrives at clickListener just like a tap on
     * a normal row.
     */
    private OnItemClickListener<City> listener = new OnItemClickListener<City>() {
        @Override
        public void onClick(View view, int position, City data) {
            if (clickListener != null)
                clickListener.onClick(data);
        }
    };

    public int getLetterPosition(String letter) {
        Integer integer = letterIndexes.get(letter);
        // Example: if the first city starting with "b" is at list index 5, the stored value is 6.
        // getLetterPosition then returns 7 while the hot row is present and 6 without it. An
        // unknown letter gives -1.
        return integer == null ? -1 : integer + (hasHot ? 1 : 0);
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.clickListener = listener;
    }

    public List<City> getList() {
        return data;
    }

    static class LocateHolder extends RecyclerView.ViewHolder {
        private TextView mLocate;

        public LocateHolder(@NonNull View itemView) {
            super(itemView);
            mLocate = itemView.findViewById(R.id.item_city_list_location);
        }
    }

    static class HotCityHolder extends RecyclerView.ViewHolder {
        private RecyclerView mRecyclerView;

        public HotCityHolder(@NonNull View itemView) {
            super(itemView);
            mRecyclerView = itemView.findViewById(R.id.item_city_list_hot_recyclerView);
        }
    }

    static class NormalCityHolder extends RecyclerView.ViewHolder {
        private TextView mLetter;
        private TextView mCity;

        public NormalCityHolder(@NonNull View itemView) {
            super(itemView);
            mLetter = itemView.findViewById(R.id.item_city_list_tv_letter);
            mCity = itemView.findViewById(R.id.item_city_list_tv_city);
        }
    }

    /**
     * The list must be non-null and sorted by initial. If the same initial appeared in two
     * separate runs, the later run's index would overwrite the earlier one.
     */
    public CityListAdapter(Context context, List<City> list) {
        this.context = context;
        this.data = list;
        hotCityAdapter = new HotCityAdapter(context, listener);
        int count = list.size();
        letterIndexes = new HashMap<>();
        for (int i = 0; i < count; i++) {
            String c = PinyinUtils.getPingYin(list.get(i).getCity()).substring(0, 1);
            String prevChar = i >= 1 ? PinyinUtils.getPingYin(list.get(i - 1).getCity()).substring(0, 1) : "";
            if (!TextUtils.equals(c, prevChar)) {
                // Adding 1 at i accounts for the locate row at adapter position 0.
                letterIndexes.put(c, i + 1);
            }
        }
    }

    /**
     * Only row 0 is redrawn. Any state other than LOCATING and FAILED needs a non-null city,
     * because binding reads locatedCity.getCity().
     */
    public void updateLocateState(int state, City city) {
        locateState = state;
        this.locatedCity = city;
        notifyItemChanged(0);
    }

    /**
     * Notifications match the row change exactly. Going from no hot cities to some inserts row 1,
     * going back removes it, and new data with an existing hot row only rebinds it. Null or empty
     * input with no hot row does nothing.
     */
    public void setHasHot(List<City> hotCities) {
        if (hotCities == null || hotCities.isEmpty()) {
            if (hasHot) {
                hasHot = false;
                notifyItemRemoved(1);
            }
        } else {
            hotCityAdapter.setData(hotCities);
            if (hasHot) {
                notifyItemChanged(1);
            } else {
                hasHot = true;
                notifyItemInserted(1);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The view type is fed back through getItemViewType as if it were a position. Type 0 maps
        // to position 0 and the locate holder. Type 1 maps to the hot holder, and it only occurs
        // while hasHot is true. Type 2 maps to the normal holder.
        if (getItemViewType(viewType) == TYPE_LOCATE) {
            return new LocateHolder(LayoutInflater.from(context).inflate(R.layout.item_city_list_location, viewGroup, false));
        } else if (getItemViewType(viewType) == TYPE_HOT) {
            return new HotCityHolder(LayoutInflater.from(context).inflate(R.layout.item_city_list_hot, viewGroup, false));
        } else {
            return new CityListAdapter.NormalCityHolder(LayoutInflater.from(context).inflate(R.layout.item_city_list_nomal, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (getItemViewType(viewHolder.getAdapterPosition()) == TYPE_LOCATE) {
            LocateHolder holder = (LocateHolder) viewHolder;
            if (locateState == LocateState.LOCATING) {
                holder.mLocate.setText("正在定位...");
            } else if (locateState == LocateState.FAILED) {
                holder.mLocate.setText("定位失败，点击重试");
            } else {
                holder.mLocate.setText(locatedCity.getCity());
            }
            holder.mLocate.setOnClickListener(v -> {
                if (clickListener != null) {
                    if (locateState == LocateState.FAILED) {
                        clickListener.onLocateClick();
                    } else if (locateState == LocateState.SUCCESS) {
                        clickListener.onClick(locatedCity);
                    }
                }
            });
        } else if (getItemViewType(viewHolder.getAdapterPosition()) == TYPE_HOT) {
            HotCityHolder holder = (HotCityHolder) viewHolder;
            holder.mRecyclerView.setAdapter(hotCityAdapter);
        } else {
            NormalCityHolder holder = (NormalCityHolder) viewHolder;
            // Adapter position minus the leading rows gives the data index. For example, adapter
            // position 3 with a hot row is city 1, and without one it is city 2.
            int position = 0;
            if (hasHot) {
                position = holder.getAdapterPosition() - 2;
            } else {
                position = holder.getAdapterPosition() - 1;
            }
            String c = PinyinUtils.getPingYin(data.get(position).getCity()).substring(0, 1).toUpperCase();
            String firstChar = PinyinUtils.getPingYin(data.get(position).getCity()).substring(0, 1);
            String prevChar = position >= 1 ? PinyinUtils.getPingYin(data.get(position - 1).getCity()).substring(0, 1) : "";
            // Only the first city of each initial run shows a header. The header test compares the
            // raw initials and only the displayed header text is upper-cased, so the grouping
            // follows exactly the characters PinyinUtils returns.
            if (!TextUtils.equals(firstChar, prevChar)) {
                holder.mLetter.setText(c.toUpperCase());
                holder.mLetter.setVisibility(View.VISIBLE);
            } else {
                holder.mLetter.setVisibility(View.GONE);
            }
            holder.mCity.setText(data.get(position).getCity());
            final int finalPosition = position;
            holder.mCity.setOnClickListener(v -> {
                if (clickListener != null) {
                    City city = data.get(finalPosition);
                    // An empty area is filled with the city name on the shared list object before
                    // it is handed out, so later taps see the filled value.
                    if (TextUtils.isEmpty(city.getArea())) {
                        city.setArea(city.getCity());
                    }
                    clickListener.onClick(city);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (hasHot) {
            // The count is the cities plus the locate row plus the optional hot row. With null
            // data it is 1 or 2, so the locate row always shows.
            return data == null ? 2 : data.size() + 2;
        } else {
            return data == null ? 1 : data.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_LOCATE;
        } else if (position == 1 && hasHot) {
            return TYPE_HOT;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Compares the upper-cased first pinyin character with the given character code and returns
     * the adapter position of the first match, with the row offsets added. It returns 0, the top,
     * when nothing matches.
     */
    public int getPositionForSelection(int letter) {
        for (int i = 0; i < data.size(); i++) {
            String l = PinyinUtils.getPingYin(data.get(i).getCity()).toUpperCase();
            char firstChar = l.charAt(0);
            if (firstChar == letter) {
                return hasHot ? i + 2 : i + 1;
            }
        }
        return 0;
    }

    /**
     * Returns the data index of the first city whose upper-cased initial equals section ignoring
     * case, without the row offsets, or -1 if none matches. The loop bound works out to
     * data.size().
     */
    private int getPositionForSection(String section) {
        for (int i = 0; i < (hasHot ? this.getItemCount() - 2 : this.getItemCount() - 1); i++) {
            String l = PinyinUtils.getPingYin(data.get(i).getCity()).substring(0, 1).toUpperCase();
            if (section.equalsIgnoreCase(l)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * onClick carries a city chosen from the list, from the hot row, or from the locate row in
     * SUCCESS state. onLocateClick fires only from the locate row in FAILED state.
     */
    public interface OnCityClickListener {
        void onClick(City city);

        void onLocateClick();
    }
}
