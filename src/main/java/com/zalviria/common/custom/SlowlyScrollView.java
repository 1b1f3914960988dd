/*
 * A NestedScrollView whose flings start at reduced velocity, so they stop sooner and cover less
 * distance than in the stock view.
 */
package com.zalviria.common.custom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class SlowlyScrollView extends NestedScrollView {
	public SlowlyScrollView(@NonNull Context context) {
		super(context);
	}

	public SlowlyScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public SlowlyScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Integer division truncates toward zero, so a velocity of 4003 becomes 1000 and any velocity
	 * from -3 to 3 becomes 0.
	 */
	@Override
	public void fling(int velocityY) {
		// Fling at a quarter of the velocity
		super.fling(velocityY/4);
	}
}
