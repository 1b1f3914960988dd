package com.zalviria.common.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A white rounded card with a soft shadow around its content. The padding is the room the shadow
 * takes; without one, the shadow's radius is used.
 */
public class ShadowLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF card = new RectF();
    private final float corner;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        float shadowRadius = 5 * density;
        corner = 6 * density;
        // Shadow layers are drawn in software only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(shadowRadius, 0, density, 0x33000000);
        if (getPaddingLeft() == 0 && getPaddingTop() == 0 && getPaddingRight() == 0 && getPaddingBottom() == 0) {
            int padding = (int) shadowRadius;
            setPadding(padding, padding, padding, padding);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        card.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRoundRect(card, corner, corner, paint);
        super.onDraw(canvas);
    }
}
