package com.zalviria.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.zalviria.common.Constant;

/** Short toasts in the middle of the screen. */
public class ToastFactory {

    public static Toast getToast(Context context, String msg) {
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    /** Shows msg through the application context, for code that has no Context. */
    public static void showCustomToast(String msg) {
        getToast(Constant.getInstance().getContext(), msg).show();
    }
}
