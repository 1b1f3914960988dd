/*
 * Lists the travellers chosen so far, keeping them in BaseAdapter's data list. addData and
 * removeData change that list and send an insert or remove notification for just the affected row.
 * getIds joins the chosen travellers' ids into a comma-separated string. Each row shows the name
 * and card number, and the phone views are hidden.
 */
package com.app.travel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.travel.R;
import com.app.travel.model.TravelPeople;
import com.zalviria.common.base.BaseAdapter;
import com.zalviria.common.base.OnItemClickListener;

public class ChoosePeopleAdapter extends BaseAdapter<TravelPeople, ChoosePeopleAdapter.ChoosePeopleHolder> {

    public ChoosePeopleAdapter(Context context, OnItemClickListener<TravelPeople> listener) {
        super(context, listener);
    }

    public void addData(TravelPeople travelPeople){
        data.add(travelPeople);
        // Items are appended, so the new row's index is the last index, size - 1.
        notifyItemInserted(data.size() - 1);
    }

    @Override
    public void removeData(TravelPeople travelPeople){
        // The index is looked up before removal, because the item can no longer be found once it
        // is removed. indexOf and remove both match by equals, so with duplicates the first equal
        // entry is the one removed and reported.
        int position = data.indexOf(travelPeople);
        data.remove(travelPeople);
        notifyItemRemoved(position);
    }

    /**
     * Returns null when the list is null or empty. Otherwise, ids 3 and 8 give "3,8".
     */
    public String getIds() {
        if (data == null || data.isEmpty()) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();

        for (TravelPeople temp: data) {
            stringBuilder.append(temp.getId()).append(",");
        }

        // Drops the trailing comma that the loop adds after the last id. The list is known to be
        // non-empty here, so there is always a comma to drop.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        return stringBuilder.toString();
    }

    @NonNull
    @Override
    public ChoosePeopleHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ChoosePeopleHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_choose_people, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChoosePeopleHolder choosePeopleHolder, int i) {
        //隐藏手机号
        choosePeopleHolder.mTvPhoneHint.setVisibility(View.GONE);
        choosePeopleHolder.mTvPhone.setVisibility(View.GONE);

        // The item is read by the holder's adapter position rather than by the bind index.
        TravelPeople travelPeople = data.get(choosePeopleHolder.getAdapterPosition());

        choosePeopleHolder.mTvName.setText(travelPeople.getName());
        choosePeopleHolder.mTvIdCard.setText(travelPeople.getCardNumber());
        // The phone text is cleared so that a reused holder shows no leftover number.
        choosePeopleHolder.mTvPhone.setText("");
    }

    static class ChoosePeopleHolder extends RecyclerView.ViewHolder {

        private TextView mTvName;
        private TextView mTvPhone;
        private TextView mTvIdCard;
        private TextView mTvPhoneHint;

        public ChoosePeopleHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.item_choosePeople_name);
            mTvPhone = itemView.findViewById(R.id.item_choosePeople_phone);
            mTvIdCard = itemView.findViewById(R.id.item_choosePeople_idCard);
            mTvPhoneHint = itemView.findViewById(R.id.item_choosePeople_tv_phone);
        }
    }
}
