package com.app.travel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.travel.R;
import com.app.travel.model.OrderDetailBean;

/**
 * 已取消 (state 2): the reason the order was cancelled for, above what a closed order shows, with
 * the same button to book the scenic spot again.
 */
public class OrderCancelFragment extends OrderCloseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_cancel, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        OrderDetailBean orderDetail = getArguments().getParcelable("order");
        TextView reason = view.findViewById(R.id.fragment_orderAppointment_reason);
        reason.setText("取消原因：" + orderDetail.getReason());
    }
}
