/*
 * Lists the signed-in user and their travel companions. Position 0 is a header built from the user
 * in SPUserUtils, and each later position shows one TravelPeople from data, shifted by one.
 * getItemViewType gives the header type 0 and every other row type 1; onCreateViewHolder uses that
 * type to inflate the matching layout, and onBindViewHolder casts the holder by the same position
 * test. Clicks go through three listeners: the item listener from the constructor, and the add and
 * child listeners from the setters, each read when a row is bound.
 */
package com.app.travel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.travel.R;
import com.app.travel.model.TravelPeople;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.bean.User;
import com.zalviria.common.utils.DateUtil;
import com.zalviria.common.utils.SPUserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 同行人adapter
 */
public class TravelPeopleAdapter extends RecyclerView.Adapter {

    /**
     * Context used for inflating rows and for reading the current user.
     */
    private Context context;
    private OnItemClickListener<TravelPeople> listener;
    /**
     * Starts empty; setData may replace it with any list, including null, which leaves only the
     * header row.
     */
    private List<TravelPeople> data;

    public TravelPeopleAdapter(Context context, OnItemClickListener<TravelPeople> listener) {
        this.context = context;
        this.listener = listener;
        data = new ArrayList<>();
    }

    /**
     * Keeps the given list itself and redraws every row.
     */
    public void setData(List<TravelPeople> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Stores the listener fired by the renew view on companion rows; row clicks use the
     * constructor's listener instead.
     */
    public void setOnItemClickListener(OnItemChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public void setOnAddClickListener(OnAddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    /**
     * Read in onBindViewHolder, so a listener set after rows are bound takes effect only when
     * those rows are bound again.
     */
    private OnItemChildClickListener childClickListener;

    private OnAddClickListener addClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0)
            return new TopHolder(LayoutInflater.from(context).inflate(R.layout.item_travel_people_header, parent, false));
        else
            return new PeopleHolder(LayoutInflater.from(context).inflate(R.layout.item_travel_people_normal, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            TopHolder topHolder = (TopHolder) holder;
            // The add button hides only at exactly three companions; two or four both leave it
            // visible.
            if (data != null && data.size() == 3) topHolder.mAdd.setVisibility(View.GONE);
            else topHolder.mAdd.setVisibility(View.VISIBLE);

            User u = SPUserUtils.getCurrentUser(context);

            topHolder.mName.setText(u.getMemberIdCard().getName());
            topHolder.mIdCard.setText(String.format("身份证 %s", u.getMemberIdCard().getCardNumber()));
            // A VIP level of 0 hides the date. The expired notice then shows only if a VIP card
            // exists and its end time, converted by DateUtil.toMill, is already past. A non-zero
            // level shows the card's end date with the due notice.
            if (u.getVipLevel() == 0) {
                topHolder.mDate.setVisibility(View.GONE);
                if (u.getMemberVipCard() != null && DateUtil.toMill(u.getMemberVipCard().getEndTime()) < System.currentTimeMillis()) {
                    topHolder.mState.setVisibility(View.VISIBLE);
                    topHolder.mState.setText("权益已到期");
                } else topHolder.mState.setVisibility(View.GONE);
            } else {
                topHolder.mDate.setVisibility(View.VISIBLE);
                topHolder.mDate.setText(DateUtil.toDate(u.getMemberVipCard().getEndTime()));
                topHolder.mState.setVisibility(View.VISIBLE);
                topHolder.mState.setText("权益到期");
            }

            if (addClickListener != null) {
                topHolder.mAdd.setOnClickListener(view -> addClickListener.onAddClick());
            }

        } else {
            PeopleHolder peopleHolder = (PeopleHolder) holder;
            // Subtracting one skips the header, so the first companion sits at position 1 and
            // reads data.get(0).
            TravelPeople people = data.get(peopleHolder.getAdapterPosition() - 1);

            peopleHolder.mName.setText(people.getName());
            peopleHolder.mRelative.setText(people.getRelation());
            peopleHolder.mIdCard.setText(String.format("身份证 %s", people.getCardNumber()));
            // State 0 shows the end date with the due notice, and 2 hides the date and shows the
            // expired notice. -1 and 1 hide both; any other value leaves them as the holder had
            // them.
            switch (people.getState()) {
                case 0:
                    peopleHolder.mDate.setVisibility(View.VISIBLE);
                    peopleHolder.mState.setVisibility(View.VISIBLE);
                    peopleHolder.mDate.setText(DateUtil.toDate(people.getEndTime()));
                    peopleHolder.mState.setText("同行人权益到期");
                    break;
                case -1:
                    peopleHolder.mDate.setVisibility(View.GONE);
                    peopleHolder.mState.setVisibility(View.GONE);
                    break;
                case 1:
                    peopleHolder.mDate.setVisibility(View.GONE);
                    peopleHolder.mState.setVisibility(View.GONE);
                    break;
                case 2:
                    peopleHolder.mDate.setVisibility(View.GONE);
                    peopleHolder.mState.setVisibility(View.VISIBLE);
                    peopleHolder.mState.setText("同行人权益已到期");
                    break;
            }
            // The reported position is read when the click happens and still counts the header,
            // while people is the entry captured at bind time.
            if (listener != null)
                peopleHolder.itemView.setOnClickListener(view -> listener.onClick(view, peopleHolder.getAdapterPosition(), people));

            if (childClickListener != null)
                peopleHolder.mRenew.setOnClickListener(view ->
                        childClickListener.onItemChildClick(view, peopleHolder.getAdapterPosition(), people));
        }
    }

    @Override
    public int getItemCount() {
        // Null or empty data gives a count of 1, so the header row is always present.
        return data != null ? data.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(View v, int position, TravelPeople people);
    }

    public static class TopHolder extends RecyclerView.ViewHolder {

        private TextView mAdd;
        private TextView mName;
        private TextView mIdCard;
        private TextView mDate;
        private TextView mState;

        public TopHolder(@NonNull View itemView) {
            super(itemView);
            mAdd = itemView.findViewById(R.id.item_travel_people_header_add);
            mName = itemView.findViewById(R.id.item_travel_people_name);
            mIdCard = itemView.findViewById(R.id.item_travel_people_idCard);
            mDate = itemView.findViewById(R.id.item_travel_people_date);
            mState = itemView.findViewById(R.id.item_travel_people_state);

            // The ImageSpan over index 0 to 1 draws the add icon in place of the leading plus
            // sign.
            SpannableString s = new SpannableString("+添加同行人");
            Drawable drawable = itemView.getContext().getResources().getDrawable(R.drawable.ic_add_white);
            // setTint exists only from Lollipop, so older devices show the icon in its own
            // colours.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable.setTint(Color.WHITE);
            }
            // ImageSpan draws the drawable within its bounds, so they are set to the icon's
            // minimum size; with empty bounds nothing would be drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ImageSpan imageSpan = new ImageSpan(drawable);
            s.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mAdd.setText(s);
        }
    }

    public static class PeopleHolder extends RecyclerView.ViewHolder {

        private TextView mName;
        private TextView mRelative;
        private TextView mIdCard;
        private TextView mDate;
        private TextView mState;
        private TextView mRenew;

        public PeopleHolder(@NonNull View itemView) {
            super(itemView);
            // The name, ID, date and state ids are shared with TopHolder, so both layouts need
            // views with these ids.
            mName = itemView.findViewById(R.id.item_travel_people_name);
            mRelative = itemView.findViewById(R.id.item_travel_people_relative);
            mIdCard = itemView.findViewById(R.id.item_travel_people_idCard);
            mDate = itemView.findViewById(R.id.item_travel_people_date);
            mRenew = itemView.findViewById(R.id.item_travel_people_renew);
            mState = itemView.findViewById(R.id.item_travel_people_state);
        }
    }
}
