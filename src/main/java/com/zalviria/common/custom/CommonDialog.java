/*
 * Builds a styled dialog from a Builder that collects the title, content, button texts, colors and
 * actions, plus the two cancel flags. The constructor inflates the layout and applies every value
 * once, so changing the Builder after build() does not affect that dialog. build() only creates
 * the dialog; the caller still has to show it.
 */
package com.zalviria.common.custom;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalviria.common.R;

/**
 * The app's question dialog: an optional title, the content and one or two buttons. A button
 * closes the dialog and then runs its action; the second button shows only when it has a text.
 */
public class CommonDialog extends Dialog {

    /**
     * The action a button runs after the dialog has closed.
     */
    public interface OnBtnClick {
        void onClick();
    }

    private CommonDialog(Builder builder) {
        super(builder.context, R.style.common_dialog);
        setContentView(R.layout.dialog_common);
        TextView title = findViewById(R.id.dialog_common_title);
        // An empty or null title removes the title view altogether rather than leaving a blank
        // line.
        if (TextUtils.isEmpty(builder.title)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(builder.title);
        }
        ((TextView) findViewById(R.id.dialog_common_content)).setText(builder.content);
        bindButton(findViewById(R.id.dialog_common_first), builder.firstText, builder.firstColor, builder.firstClick);
        // Without a second text the divider goes too, leaving only the first button.
        if (TextUtils.isEmpty(builder.secondText)) {
            findViewById(R.id.dialog_common_second).setVisibility(View.GONE);
            findViewById(R.id.dialog_common_divider).setVisibility(View.GONE);
        } else {
            bindButton(findViewById(R.id.dialog_common_second), builder.secondText, builder.secondColor, builder.secondClick);
        }
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    /**
     * A color of 0 means none was set, so the layout's own text color stays; otherwise the value
     * is a color resource id resolved through the dialog's context.
     */
    private void bindButton(TextView button, String text, int color, OnBtnClick click) {
        button.setText(text);
        if (color != 0) {
            button.setTextColor(ContextCompat.getColor(getContext(), color));
        }
        button.setOnClickListener(v -> {
            // Dismissing before the action means the dialog is already gone when the action runs,
            // and a null action just closes it.
            dismiss();
            if (click != null) {
                click.onClick();
            }
        });
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String content;
        /**
         * Both cancel flags start true, so by default Back and an outside tap close the dialog.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private String firstText;
        /**
         * 0 stands for no color chosen; see bindButton.
         */
        private int firstColor;
        private OnBtnClick firstClick;
        private String secondText;
        private int secondColor;
        private OnBtnClick secondClick;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /** Whether Back closes the dialog. */
        public Builder setCancanlable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setFirstBtnText(String text) {
            this.firstText = text;
            return this;
        }

        public Builder setFirstBntTextColot(@ColorRes int color) {
            this.firstColor = color;
            return this;
        }

        public Builder setOnFirstBtnClick(OnBtnClick click) {
            this.firstClick = click;
            return this;
        }

        public Builder setSecondBtnText(String text) {
            this.secondText = text;
            return this;
        }

        public Builder setSecondBntTextColot(@ColorRes int color) {
            this.secondColor = color;
            return this;
        }

        public Builder setOnSecondBtnClick(OnBtnClick click) {
            this.secondClick = click;
            return this;
        }

        /**
         * Each call makes a new dialog from the current values.
         */
        public CommonDialog build() {
            return new CommonDialog(this);
        }
    }
}
