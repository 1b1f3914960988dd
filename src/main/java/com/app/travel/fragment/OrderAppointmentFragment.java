package com.app.travel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.app.travel.R;

/**
 * 预约成功 (state 0): the booked order with its saving line and the QR code to show at the gate, as
 * a finished one shows it, without the finished order's publish button.
 */
public class OrderAppointmentFragment extends OrderFinishFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.fragment_orderAppointment_btn_pay).setVisibility(View.GONE);
    }
}
