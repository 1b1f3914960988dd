/*
 * Supplies a SmartRefreshLayout header whose view is inflated from a layout resource on first
 * request and then reused. The color, drag, release, animation and state callbacks are left empty,
 * so the header never reacts to the pull itself. Its visible behavior comes from the Scale spinner
 * style and from onFinish returning zero.
 */
package com.zalviria.common.custom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.zalviria.common.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class CustomRefresh implements RefreshHeader {
	private Context context;
	private View view;

	public CustomRefresh(Context context){
		this.context = context;
	}

	@NonNull
	@Override
	public View getView() {
		// Inflated once, so the refresh layout always works with the header it shows; with a null
		// parent, the root's layout attributes from the XML are not applied.
		if (view == null){
			view = LayoutInflater.from(context).inflate(R.layout.layout_custom_header,null);
		}
		return view;
	}

	@NonNull
	@Override
	public SpinnerStyle getSpinnerStyle() {
		// Scale tells the refresh layout to resize the header as the content is pulled, rather
		// than moving it, so the inflated layout must tolerate changing heights.
		return SpinnerStyle.Scale;
	}
	public void setPrimaryColors(int... colors) {

	}
	public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

	}
	public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

	}
	public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

	}
	public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

	}
	public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
		// The returned value is the delay in milliseconds before the layout closes the header;
		// zero means it closes right after the refresh finishes.
		return 0;
	}

	public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

	}
	public boolean isSupportHorizontalDrag() {
		// Returning false means horizontal drags are not routed to this header, so the empty
		// onHorizontalDrag has no effect.
		return false;
	}
	public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
	}

}
