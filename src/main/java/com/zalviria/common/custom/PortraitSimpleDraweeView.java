/*
 * A Fresco drawee view that puts a fixed image host in front of any image string that is empty or
 * doesn't begin with "http" before loading it.
 */
package com.zalviria.common.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class PortraitSimpleDraweeView extends SimpleDraweeView {
	public PortraitSimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
		super(context, hierarchy);
	}

	public PortraitSimpleDraweeView(Context context) {
		super(context);
	}

	public PortraitSimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 加载资源，自动获取地址。
	 * @param uriString 图片地址；不以 http 开头时补全为图片服务器地址。
	 */
	@Override
	public void setImageURI(String uriString) {
		String uri = uriString;
		// Both "http" and "https" addresses start with "http" and pass through unchanged; a null
		// input is joined as the text null, and an empty one leaves only the host prefix.
		if (TextUtils.isEmpty(uri) || !uri.startsWith("http")) {
			uri = "http://images.cdn.example/" + uri;
		}
		super.setImageURI(uri);
	}
}
