/*
 * Shows a list of image address strings as swipeable pager pages. Each page is a new ImageView
 * that Glide fills from the string at its position, and the view itself is returned as the page
 * key. A tap forwards the page position to an optional listener.
 */
package com.app.community.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalviria.common.base.OnItemClickListener;

import java.util.List;

public class BrowserAdapter extends PagerAdapter {
    private Context context;
    private List<String> stringList;
    private OnItemClickListener<Integer> listener;

    public BrowserAdapter(Context context, List<String> stringList) {
        this.context = context;
        this.stringList = stringList;
    }

    public void setOnItemClickListener(OnItemClickListener<Integer> listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so no page is ever requested from it.
        return stringList == null ? 0 : stringList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).load(stringList.get(position)).into(imageView);
        container.addView(imageView);
        // The listener is read when the tap happens, so one set after the page was built still
        // gets clicks. The position is passed as both the value and the index.
        imageView.setOnClickListener(v -> {
            if (null != listener) {
                listener.onClick(v, position, position);
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marks every page as stale, so notifyDataSetChanged rebuilds all pages rather than
        // keeping old images.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity is enough because instantiateItem returns the ImageView itself as the key.
        return view == object;
    }
}
