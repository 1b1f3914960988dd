/*
 * Folds a text longer than four lines: setText lays out the full text, the first layout afterwards
 * records where the fourth line ends, and a posted show() rebuilds the text as a cut prefix with a
 * clickable tail. Tapping the tail flips unfolded and rebuilds again; texts of four lines or fewer
 * stay plain.
 */
package com.zalviria.common.custom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.zalviria.common.R;

/** A long text folded to its first lines with "全文" to unfold it and "收起" to fold it again. */
public class SpannableFoldTextView extends AppCompatTextView {
    private static final int FOLD_LINES = 4;
    private static final String UNFOLD = "…全文";
    private static final String FOLD = " 收起";

    private String fullText = "";
    private int foldEnd;
    private boolean unfolded;
    private boolean measuring;

    public SpannableFoldTextView(Context context) {
        super(context);
    }

    public SpannableFoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads only the String form; the measuring flag makes the next layout take the line count
     * of this new text.
     */
    public void setText(String text) {
        fullText = text == null ? "" : text;
        unfolded = false;
        foldEnd = 0;
        measuring = true;
        super.setText(fullText);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The line count is known once the whole text has been laid out.
        Layout layout = getLayout();
        if (measuring && layout != null) {
            // Cleared at once so later layouts, including the one the folded text causes, do not
            // measure again.
            measuring = false;
            if (layout.getLineCount() > FOLD_LINES) {
                foldEnd = layout.getLineEnd(FOLD_LINES - 1);
                // Posted so the text changes after this layout pass rather than inside it.
                post(this::show);
            }
        }
    }

    private void show() {
        String shown = unfolded ? fullText
                : fullText.substring(0, Math.max(foldEnd - UNFOLD.length() - 1, 0)).replaceAll("\\s+$", "");
        String tail = unfolded ? FOLD : UNFOLD;
        SpannableString text = new SpannableString(shown + tail);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                unfolded = !unfolded;
                show();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getContext(), R.color.color_47b102));
                ds.setUnderlineText(false);
            }
        }, shown.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers taps to the ClickableSpan.
        setMovementMethod(LinkMovementMethod.getInstance());
        super.setText(text);
    }
}
