/*
 * Shows a sequence of full-window overlays, one per target view, each a dark layer with a
 * transparent hole over the target and a hint view beside it. The Builder keeps the overlays in
 * order and swaps them in and out of the activity's decor view; show() checks and records a
 * per-version flag in the "guide" preferences, then adds the first. Tapping an overlay only runs
 * its callback, so moving on takes a call to showNext.
 */
package com.zalviria.common.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-use guide over the whole window: the screen darkens except for the target, and a hint
 * view stands above or below it. Tapping the guide calls its callback. A guide of a version is
 * shown once.
 */
@SuppressLint("ViewConstructor")
public class GuideView extends FrameLayout {

    public enum Direction {
        TOP, BOTTOM
    }

    public enum MyShape {
        RECTANGULAR
    }

    public interface OnClickCallback {
        void onGuideViewClicked();
    }

    private final View target;
    private final View hint;
    private final Direction direction;
    private final int offsetX;
    private final int offsetY;
    /**
     * Paint in CLEAR mode: whatever it draws over becomes transparent, which is how the hole is
     * cut.
     */
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF hole = new RectF();

    private GuideView(Context context, View target, View hint, Direction direction, int offsetX, int offsetY,
                      OnClickCallback callback) {
        super(context);
        this.target = target;
        this.hint = hint;
        this.direction = direction;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // A ViewGroup skips onDraw by default; this turns it back on so the dark layer and the
        // hole are painted.
        setWillNotDraw(false);
        // Clearing the hole needs the view's own layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            if (callback != null) {
                callback.onGuideViewClicked();
            }
        });
    }

    /**
     * Both positions are taken in window coordinates and subtracted, so the hole lines up with the
     * target although the two views have different parents. With the target at (100, 300) relative
     * to the guide, size 200×80 and offsetY 10, BOTTOM puts the hint's top at 390, while TOP with
     * a 50-pixel-high hint puts it at 260.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int[] mine = new int[2];
        int[] theirs = new int[2];
        getLocationInWindow(mine);
        target.getLocationInWindow(theirs);
        float x = theirs[0] - mine[0];
        float y = theirs[1] - mine[1];
        hole.set(x, y, x + target.getWidth(), y + target.getHeight());
        int hintLeft = (int) hole.left + offsetX;
        int hintTop = direction == Direction.BOTTOM ? (int) hole.bottom + offsetY
                : (int) hole.top - hint.getMeasuredHeight() + offsetY;
        hint.layout(hintLeft, hintTop, hintLeft + hint.getMeasuredWidth(), hintTop + hint.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The whole view is darkened first, then the hole rectangle is erased on the software
        // layer so the target shows through.
        canvas.drawColor(0xB3000000);
        canvas.drawRect(hole, clearPaint);
    }

    public static class Builder {
        private final Context context;
        private final String version;
        private final List<GuideView> guides = new ArrayList<>();
        /**
         * -1 means nothing shown yet; showNext raises it before adding, so the first call shows
         * index 0.
         */
        private int index = -1;

        public Builder(Context context, String version) {
            this.context = context;
            this.version = version;
        }

        public Builder addHintView(View target, View hint, Direction direction, MyShape shape, int offsetX, int offsetY,
                                   OnClickCallback callback) {
            guides.add(new GuideView(context, target, hint, direction, offsetX, offsetY, callback));
            return this;
        }

        /** Starts the guide, unless this version's guide has been shown already. */
        public void show() {
            SharedPreferences sp = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
            // The flag is written before anything is shown, so a guide left halfway still counts
            // as seen.
            if (sp.getBoolean(version, false)) {
                return;
            }
            sp.edit().putBoolean(version, true).apply();
            showNext();
        }

        /** Replaces the current hint with the next one; after the last, the guide closes. */
        public void showNext() {
            // The context must be an Activity; the overlays go into its decor view so they cover
            // the whole window.
            ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            if (index >= 0 && index < guides.size()) {
                decor.removeView(guides.get(index));
            }
            index++;
            if (index < guides.size()) {
                decor.addView(guides.get(index), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }
}
