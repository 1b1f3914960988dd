/*
 * Builds the view shown for an empty or failed page. Chained Builder setters collect an image, a
 * hint, a button text, a button background and a click listener, and build() passes the Builder to
 * the private constructor. The constructor inflates the layout once and applies those values.
 * getView() then returns that same view, and nothing changes it afterwards, so different content
 * needs a new Builder.
 */
package com.zalviria.common.utils;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviria.common.R;

/** The page shown for an empty list or a failed load: a picture, a hint and, if asked, a button. */
public class DefaultPageUtil {
    private final View view;

    private DefaultPageUtil(Builder builder) {
        // Inflated with a null parent, so the root's layout params from the XML are not applied;
        // the caller puts the returned view into its own container.
        view = LayoutInflater.from(builder.context).inflate(R.layout.common_default_page, null);
        ImageView img = view.findViewById(R.id.common_default_page_img);
        // 0 is the unset default of Builder.img, so without setImg the layout's own image stays.
        if (builder.img != 0) {
            img.setImageResource(builder.img);
        }
        ((TextView) view.findViewById(R.id.common_default_page_hint)).setText(builder.hint);
        Button btn = view.findViewById(R.id.common_default_page_btn);
        // Without a button text, the button keeps the visibility the layout gives it, and no
        // background or listener is applied.
        if (!TextUtils.isEmpty(builder.btnText)) {
            btn.setVisibility(View.VISIBLE);
            btn.setText(builder.btnText);
            if (builder.btnBg != 0) {
                btn.setBackgroundResource(builder.btnBg);
            }
            // When no listener was set this passes null, and the button shows without a click
            // action of its own.
            btn.setOnClickListener(builder.btnClickListener);
        }
    }

    public View getView() {
        return view;
    }

    public static class Builder {
        private final Context context;
        private int img;
        private String hint;
        private String btnText;
        private int btnBg;
        private View.OnClickListener btnClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setImg(@DrawableRes int img) {
            this.img = img;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        /** The button shows only when it has a text. */
        public Builder setBtnText(String btnText) {
            this.btnText = btnText;
            return this;
        }

        public Builder setBtnBg(@DrawableRes int btnBg) {
            this.btnBg = btnBg;
            return this;
        }

        public Builder setBtnClickListener(View.OnClickListener listener) {
            this.btnClickListener = listener;
            return this;
        }

        public DefaultPageUtil build() {
            return new DefaultPageUtil(this);
        }
    }
}
