/*
 * Builds an animator that tweens a view's layout height between two pixel values. ofHeight creates
 * an int ValueAnimator and attaches a listener that writes each frame's value into the view's
 * LayoutParams.
 */
package com.app.citypicker.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class LayoutAnimator {

    /**
     * Nothing happens until the caller starts the returned animator; start and end are heights in
     * pixels.
     */
    public static Animator ofHeight(View view, int start, int end) {
        final ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new LayoutHeightUpdateListener(view));
        return animator;
    }

    public static class LayoutHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final View mView;

        public LayoutHeightUpdateListener(View view) {
            mView = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The view must already have layout params, as it does once added to a parent; the
            // params are modified and then set again so the view requests a new layout.
            ViewGroup.LayoutParams params = mView.getLayoutParams();
            params.height = (int) animation.getAnimatedValue();
            mView.setLayoutParams(params);
        }
    }
}
