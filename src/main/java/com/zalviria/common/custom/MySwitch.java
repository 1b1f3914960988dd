/*
 * Draws a pill-shaped toggle switch with a white circular knob that sits over the left end when
 * off and the right end when on. Resizing rebuilds the background path and the knob geometry, and
 * each draw fills the path in the on or off color before painting the knob shifted by the travel
 * distance. Each touch release flips the state, notifies the listener if one is set and redraws.
 * setState changes the state without notifying the listener.
 */
package com.zalviria.common.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MySwitch extends View {

    public interface OnStateChangedListener {
        void onChanged(boolean state);
    }

    /**
     * Measured height is this fraction of the measured width, so a width of 200 gives a height of
     * 120.
     */
    private static final float DEFAULT_WIDTH_HEIGHT_PERCENT = 0.6f;
    private int mOffBackgroundColor = 0xffCCCCCC;
    private int mOnBackgroundColor = 0xff33CCFF;
    private boolean isOn = false;
    private float mCenterX, mCenterY, radius;
    private int mTransitionLength;
    private Paint paint;
    private OnStateChangedListener listener;
    private int mCurrentColor;
    private Path mBackgroundPath;

    public MySwitch(Context context) {
        this(context, null);
    }

    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Draw on a software layer
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setSaveEnabled(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored, so the view's height always follows its width whatever the
        // layout asks for.
        setMeasuredDimension(width, (int) (width * DEFAULT_WIDTH_HEIGHT_PERCENT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // With w 200 and h 120, the left arc on square 0..120 runs from the bottom round to the
        // top, the right arc on square 80..200 closes the other side, and the two form a pill
        // whose ends are half circles of radius 60.
        float rectReduce = h;
        RectF rectF = new RectF(0, 0, rectReduce, rectReduce);
        mBackgroundPath = new Path();
        mBackgroundPath.arcTo(rectF, 90, 180);
        rectF.left = w - rectReduce;
        rectF.right = w;
        mBackgroundPath.arcTo(rectF, 270, 180);
        mBackgroundPath.close();

        // Resize the foreground circle
        radius = h / 2f * 0.98f;
        // The knob is centered on the left end cap, at (60, 60) for h 120, with radius 58.8 so it
        // sits just inside the background edge.
        mCenterY = mCenterX = (0 + h) / 2f;
        // Travel distance between the two end-cap centers, 80 for w 200 and h 120, which moves the
        // knob center from 60 to 140.
        mTransitionLength = (int) (w - rectReduce);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw the background path
        drawBackground(canvas);

        // Draw the foreground circle
        drawForeground(canvas);
    }

    private void drawBackground(Canvas canvas) {

        // Define the painter's color
        mCurrentColor = isOn ? mOnBackgroundColor : mOffBackgroundColor;
        paint.setColor(mCurrentColor);
        paint.setStyle(Paint.Style.FILL);

        // Draw the background path
        canvas.drawPath(mBackgroundPath, paint);

        // Reset the paint
        paint.reset();
    }

    private void drawForeground(Canvas canvas) {

        // Make appropriate translations
        canvas.save();
        canvas.translate(getForegroundTransitionValue(), 0);

        // Draw the foreground circle
        paint.setColor(0xFFFFFFFF);
        // Anti-aliasing is set again because drawBackground calls paint.reset, which clears the
        // flag given in the constructor.
        paint.setAntiAlias(true);
        canvas.drawCircle(mCenterX, mCenterY, radius, paint);
        canvas.restore();
    }

    private float getForegroundTransitionValue() {
        return isOn ? mTransitionLength : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            // Consuming ACTION_DOWN by returning true is what makes the view receive the later
            // ACTION_UP that toggles it.
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_UP:
                // The state flips on any release, including one that ends outside the view,
                // because the release position is not checked.
                isOn = !isOn;
                if (listener != null) {
                    listener.onChanged(isOn);
                }
                this.invalidate();
                break;
            default:
                return super.onTouchEvent(event);
        }
        // Indicate that we have consumed the touch event.
        return true;
    }

    /**
     * Changes the displayed state without calling the listener, so the listener only hears about
     * changes made by touch.
     */
    public void setState(boolean state) {
        isOn = state;
        this.invalidate();
    }

    public void setOnBackgroundColor(int color) {
        this.mOnBackgroundColor = color;
        this.invalidate();
    }

    public void setOffBackgroundColor(int color) {
        this.mOffBackgroundColor = color;
        this.invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }
}
