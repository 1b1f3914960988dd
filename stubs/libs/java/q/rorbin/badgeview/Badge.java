/*
 * Stand-in for BadgeView (q.rorbin.badgeview), which no registry serves: only the members the app
 * calls.
 */
package q.rorbin.badgeview;

import android.view.View;

/** A count drawn over a target view; every setter returns the badge for chaining. */
public interface Badge {
    Badge bindTarget(View targetView);

    /** 0 hides the badge; counts above 99 show as "99+". */
    Badge setBadgeNumber(int badgeNumber);

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgeTextColor(int color);

    /** size in sp when isSpValue, else in pixels. */
    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setShowShadow(boolean showShadow);

    /** Where on the target the badge sits, as android.view.Gravity flags. */
    Badge setBadgeGravity(int gravity);
}
