/*
 * Stand-in for DiscreteScrollView (com.yarolegovich.discretescrollview), which no registry serves
 * for android.support: only the members the app calls.
 */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/** Scales the centred item to maxScale and items one width away (or more) to minScale. */
public class ScaleTransformer implements DiscreteScrollItemTransformer {

    private float maxMinDiff;
    private float minScale;

    private ScaleTransformer() {
    }

    @Override
    public void transformItem(View item, float position) {
        float scale = minScale + maxMinDiff * (1f - Math.min(Math.abs(position), 1f));
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ScaleTransformer transformer = new ScaleTransformer();
        private float maxScale = 1f;

        public Builder() {
            transformer.minScale = .8f;
        }

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public Builder setMaxScale(float scale) {
            maxScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            transformer.maxMinDiff = maxScale - transformer.minScale;
            return transformer;
        }
    }
}
