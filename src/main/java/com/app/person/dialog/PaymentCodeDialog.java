/*
 * Shows a dialog with two tappable rows, one for WeChat and one for Alipay. A tap passes the
 * choice to the registered listener and then closes the dialog. onCreate sizes the window to 80%
 * of the screen width before it wires the rows. A listener has to be set before a row is tapped,
 * or the tap does nothing and the dialog stays open.
 */
package com.app.person.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.app.person.R;

/**
 * @Description: 选择充值方式
 */
public class PaymentCodeDialog extends AlertDialog {

    /**
     * Null until setOnPaymentCheckedListener is called, and row taps are ignored while it is null.
     */
    private OnPaymentCheckedListener listener;

    public PaymentCodeDialog(@NonNull Context context) {
        // Uses R.style.common_dialog as the default theme.
        this(context, R.style.common_dialog);
    }

    public PaymentCodeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnPaymentCheckedListener(OnPaymentCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_payment_code);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // On a screen 1080 px wide this gives 1080 * 0.8 = 864 px, and the int cast drops any
        // fraction.
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(params);
        RelativeLayout rlWechat = findViewById(R.id.dialog_payment_rl_wechat);
        RelativeLayout rlAlipay = findViewById(R.id.dialog_payment_rl_alipay);
        rlAlipay.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAlipayClick();
                // dismiss runs only inside the null check, so with no listener the dialog stays
                // visible after a tap.
                dismiss();
            }
        });
        rlWechat.setOnClickListener(v -> {
            if (listener != null) {
                listener.onWechatClick();
                dismiss();
            }
        });
    }

    /**
     * 支付方式被选中的监听
     */
    public interface OnPaymentCheckedListener {

        void onWechatClick();

        void onAlipayClick();
    }
}
