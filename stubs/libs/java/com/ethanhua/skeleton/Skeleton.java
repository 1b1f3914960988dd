/*
 * Stand-in for Skeleton (com.ethanhua.skeleton), which no registry serves for android.support: only
 * the members the app calls. Shimmer is not drawn: the app always turns it off.
 */
package com.ethanhua.skeleton;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class Skeleton {

    /** A list shows rows of the skeleton layout in place of its adapter's rows. */
    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }

    /** Any other view is swapped in its parent for the skeleton layout. */
    public static ViewSkeletonScreen.Builder bind(View view) {
        return new ViewSkeletonScreen.Builder(view);
    }
}
