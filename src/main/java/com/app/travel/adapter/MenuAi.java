/*
 * Offers exactly two distance sort options, near to far and far to near, and highlights the most
 * recently clicked one in green. A click reports the row's two texts, joined as "A-->B", to the
 * listener. It then rebinds the new and the previous row so that only one stays highlighted.
 * tabSelect starts at -1, so at first no row is highlighted.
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
import com.zalviria.common.base.OnItemClickListener;

public class MenuAi extends RecyclerView.Adapter<MenuAi.MenuAiHolder> {

    private Context context;
    private OnItemClickListener<String> listener;

    private int tabSelect = -1;

    public MenuAi(Context context, OnItemClickListener<String> listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MenuAiHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MenuAiHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_menu_ai, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuAiHolder menuAiHolder, int position) {

        // The row texts are fixed by position and match the count of 2 returned by getItemCount.
        if (position == 0) {
            menuAiHolder.mText1.setText("距离近");
            menuAiHolder.mText2.setText("远");
        } else if (position == 1) {
            menuAiHolder.mText1.setText("距离远");
            menuAiHolder.mText2.setText("近");
        }

        // Without a listener the rows get no click handler, so the selection can never change.
        if (listener != null) {
            menuAiHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row 0 reports "距离近-->远", built from the texts currently shown.
                    listener.onClick(v, position, menuAiHolder.mText1.getText() + "-->" +
                            menuAiHolder.mText2.getText());
                    int oldSelect = tabSelect;
                    tabSelect = position;
                    notifyItemChanged(position);
                    // Both the old and the new row are rebound. On the first click oldSelect is
                    // still -1.
                    notifyItemChanged(oldSelect);
                }
            });
        }

        // Colours are set in both branches so that a reused holder cannot keep the green of an
        // earlier selection.
        if (tabSelect == position) {
            menuAiHolder.mText1.setTextColor(ContextCompat.getColor(context, R.color.color_47b102));
            menuAiHolder.mText2.setTextColor(ContextCompat.getColor(context, R.color.color_47b102));
        } else {
            menuAiHolder.mText1.setTextColor(ContextCompat.getColor(context, R.color.color_333));
            menuAiHolder.mText2.setTextColor(ContextCompat.getColor(context, R.color.color_333));
        }
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    static class MenuAiHolder extends RecyclerView.ViewHolder {

        private TextView mText1;
        private TextView mText2;

        public MenuAiHolder(@NonNull View itemView) {
            super(itemView);
            mText1 = itemView.findViewById(R.id.item_menu_ai_tv);
            mText2 = itemView.findViewById(R.id.item_menu_ai_tv2);
        }
    }
}
