/*
 * Stand-in for Skeleton (com.ethanhua.skeleton), which no registry serves for android.support: only
 * the members the app calls. Shimmer is not drawn: the app always turns it off.
 */
package com.ethanhua.skeleton;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewSkeletonScreen {

    private final View mActualView;
    private final int mSkeletonResId;
    private View mSkeletonView;

    private ViewSkeletonScreen(Builder builder) {
        mActualView = builder.mView;
        mSkeletonResId = builder.mSkeletonLayoutResID;
    }

    /** Puts the skeleton layout where the view is, with the view's layout params. */
    private void show() {
        if (!(mActualView.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) mActualView.getParent();
        int index = parent.indexOfChild(mActualView);
        mSkeletonView = LayoutInflater.from(mActualView.getContext()).inflate(mSkeletonResId, parent, false);
        parent.removeViewAt(index);
        parent.addView(mSkeletonView, index, mActualView.getLayoutParams());
    }

    /** Puts the view back; a second call does nothing. */
    public void hide() {
        if (mSkeletonView == null || !(mSkeletonView.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) mSkeletonView.getParent();
        int index = parent.indexOfChild(mSkeletonView);
        parent.removeViewAt(index);
        parent.addView(mActualView, index, mActualView.getLayoutParams());
        mSkeletonView = null;
    }

    public static class Builder {
        private final View mView;
        private int mSkeletonLayoutResID;

        public Builder(View view) {
            mView = view;
        }

        public Builder load(@LayoutRes int skeletonLayoutResID) {
            mSkeletonLayoutResID = skeletonLayoutResID;
            return this;
        }

        public Builder shimmer(boolean shimmer) {
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
