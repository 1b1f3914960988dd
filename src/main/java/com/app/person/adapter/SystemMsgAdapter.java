/*
 * Lists system messages, each row with a title, a time, content and an unread dot. getItem exposes
 * the record at a position from the same list that onBindViewHolder reads.
 */
package com.app.person.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.person.R;
import com.app.person.model.SystemMsg;
import com.zalviria.common.base.BaseAdapter;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.utils.DateUtil;

public class SystemMsgAdapter extends BaseAdapter<SystemMsg, SystemMsgAdapter.SystemMsgHolder> {

    public SystemMsgAdapter(Context context, OnItemClickListener<SystemMsg> listener) {
        super(context, listener);
    }

    /**
     * Has no bounds check, so pos must be a valid index into the current list.
     */
    public SystemMsg getItem(int pos) {
        return data.get(pos);
    }

    @NonNull
    @Override
    public SystemMsgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SystemMsgHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_system_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SystemMsgHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SystemMsg msg = data.get(holder.getAdapterPosition());

        holder.mTitle.setText(msg.getTitle());
        // If converting the creation date throws, the time is shown empty and the rest of the row
        // still binds.
        try {
            holder.mTime.setText(DateUtil.toDate6(msg.getCreateDate()));
        } catch (Exception e) {
            holder.mTime.setText("");
        }
        // The description is parsed as HTML, so its tags render as styled text rather than
        // appearing literally.
        holder.mContent.setText(Html.fromHtml(msg.getDescription()));
        // The dot is hidden only when alreadyRead is exactly the string 1. Any other value counts
        // as unread.
        holder.mDot.setVisibility(msg.getAlreadyRead().equals("1")? View.GONE:View.VISIBLE);
    }

    static class SystemMsgHolder extends RecyclerView.ViewHolder{
        private TextView mTitle, mTime, mContent;
        private View mDot;
        public SystemMsgHolder(@NonNull View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.item_sysMsg_title);
            mTime = itemView.findViewById(R.id.item_sysMsg_time);
            mContent = itemView.findViewById(R.id.item_sysMsg_content);
            mDot = itemView.findViewById(R.id.item_sysMsg_dot);
        }
    }

}
