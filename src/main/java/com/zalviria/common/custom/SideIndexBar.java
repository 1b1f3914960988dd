/*
 * Draws an array of letters in equal slots down its height, highlighting the one being touched.
 * onTouchEvent maps the finger's height to a slot and, on each change, updates the optional text
 * dialog, tells the listener and redraws; lifting or cancelling clears the highlight and hides the
 * dialog. With no letters it draws nothing and leaves touches to the default handling.
 */
package com.zalviria.common.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalviria.common.R;

/**
 * The letter column beside a list. Touching or sliding over it reports the letter under the
 * finger and its index, and shows the letter in the text dialog until the finger lifts.
 */
public class SideIndexBar extends View {

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] letters = new String[0];
    private TextView textDialog;
    private OnLetterChangedListener listener;
    /**
     * -1 means no letter is touched, so none is highlighted.
     */
    private int current = -1;

    public SideIndexBar(Context context) {
        this(context, null);
    }

    public SideIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setTextDialog(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setLetters(String[] letters) {
        this.letters = letters;
        invalidate();
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        // Each letter gets an equal slice of the height: 520 pixels and 26 letters give slots of
        // 20.
        float itemHeight = (float) getHeight() / letters.length;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(ContextCompat.getColor(getContext(), i == current ? R.color.color_47b102 : R.color.color_666));
            // Subtracting half of ascent plus descent centres the glyphs vertically in the slot,
            // since ascent is negative and descent positive.
            float baseline = itemHeight * i + itemHeight / 2 - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(letters[i], getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // With height 520 and 26 letters, y = 100 gives 100 / 520 × 26 = 5, so letters[5];
                // a finger above the top or below the bottom is clamped to the first or last
                // letter.
                int index = Math.min(Math.max((int) (event.getY() / getHeight() * letters.length), 0), letters.length - 1);
                // Only a change of letter updates the dialog and the listener, so sliding within
                // one slot reports it once.
                if (index != current) {
                    current = index;
                    if (textDialog != null) {
                        textDialog.setText(letters[index]);
                        textDialog.setVisibility(VISIBLE);
                    }
                    if (listener != null) {
                        listener.onLetterChanged(letters[index], index);
                    }
                    invalidate();
                }
                // Returning true keeps the following move and up events coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = -1;
                if (textDialog != null) {
                    textDialog.setVisibility(GONE);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
