/*
 * Stand-in for BadgeView (q.rorbin.badgeview), which no registry serves: only the members the app
 * calls. The badge is a drawable in the target's overlay, so the target stays where it is in its
 * layout; binding the same target again changes nothing.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

public class QBadgeView extends Drawable implements Badge {

    private final Context mContext;
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final View.OnLayoutChangeListener mFollowTarget =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> setBounds(0, 0, right - left, bottom - top);
    private View mTarget;
    private int mNumber;
    private int mGravity = Gravity.END | Gravity.TOP;

    public QBadgeView(Context context) {
        mContext = context;
        mBackgroundPaint.setColor(0xFFE84E40);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, context.getResources().getDisplayMetrics()));
        setShowShadow(true);
    }

    @Override
    public Badge bindTarget(View targetView) {
        if (targetView == mTarget) {
            return this;
        }
        if (mTarget != null) {
            mTarget.getOverlay().remove(this);
            mTarget.removeOnLayoutChangeListener(mFollowTarget);
        }
        mTarget = targetView;
        setBounds(0, 0, targetView.getWidth(), targetView.getHeight());
        targetView.addOnLayoutChangeListener(mFollowTarget);
        targetView.getOverlay().add(this);
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        mNumber = badgeNumber;
        invalidateSelf();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
        invalidateSelf();
        return this;
    }

    @Override
    public Badge setBadgeTextColor(int color) {
        mTextPaint.setColor(color);
        invalidateSelf();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        mTextPaint.setTextSize(isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                mContext.getResources().getDisplayMetrics()) : size);
        invalidateSelf();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        if (showShadow) {
            mBackgroundPaint.setShadowLayer(dp(1), 0, dp(1), 0x33000000);
        } else {
            mBackgroundPaint.clearShadowLayer();
        }
        invalidateSelf();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        // This stub keeps any flags as given. The library accepts only fixed pairings of start,
        // center or end with top, center or bottom, and throws IllegalStateException for any other
        // value.
        mGravity = gravity;
        invalidateSelf();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        // A negative count hides the badge in this stub, whereas the library draws a plain dot
        // without text for it; a count of zero hides it in both.
        if (mNumber <= 0) {
            return;
        }
        String text = mNumber > 99 ? "99+" : String.valueOf(mNumber);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float padding = textHeight / 3;
        int height = (int) (textHeight + padding);
        int width = (int) Math.max(height, mTextPaint.measureText(text) + 2 * padding);
        Rect badge = new Rect();
        Gravity.apply(mGravity, width, height, getBounds(), badge, mTarget.getLayoutDirection());
        RectF oval = new RectF(badge);
        canvas.drawRoundRect(oval, height / 2f, height / 2f, mBackgroundPaint);
        canvas.drawText(text, oval.centerX(), oval.centerY() - (metrics.ascent + metrics.descent) / 2, mTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mBackgroundPaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBackgroundPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private float dp(float dp) {
        return dp * mContext.getResources().getDisplayMetrics().density;
    }
}
