/*
 * First-run guide: a ViewPager shows four drawables through `SplashAdapter`. Tapping the last page
 * opens home, records `first_launch` as true so LaunchActivity skips the guide later, and
 * finishes. `scaleImage` scales a drawable to the screen width and crops it to a view's height for
 * use as that view's background.
 */
package com.app.xingyoushenzhou.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.xingyoushenzhou.R;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.router.IMainService;

@Route(path = "/main/splash")
public class SplashActivity extends BaseActivity {
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        viewPager.setAdapter(new SplashAdapter());
    }

    @Override
    public void initViews() {
        super.initViews();
        viewPager = findViewById(R.id.activity_splash_viewPager);
    }

    /**
     * If the resource cannot be decoded, the method returns without touching the view.
     */
    private void scaleImage(Activity activity, View view, int drawableResId) {
        // Get the screen height and width
        Point point = new Point();
        activity.getWindow().getWindowManager().getDefaultDisplay().getSize(point);
        Bitmap bitmap = BitmapFactory.decodeResource(
                activity.getResources(), drawableResId);
        if (bitmap == null)
            return;
        // Keeps the aspect ratio at screen width. A 720×1280 bitmap on a 1080-wide screen becomes
        // round(1280 × 1080 / 720) = 1920 high.
        int height = Math.round(bitmap.getHeight() * point.x * 1.0f / bitmap.getWidth());
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, point.x, height, false);
        //To observe layout changes and set the scaled bitmap after its measurement
        view
                .getViewTreeObserver()
                .addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {

                            @Override
                            public boolean onPreDraw() {
                                // After the scaled bitmap has been recycled by an earlier pass,
                                // later pre-draws keep the background already set.
                                if (scaledBitmap.isRecycled())
                                    return true;
                                int viewHeight = view.getMeasuredHeight();
                                // The same amount is trimmed from top and bottom. A 1920-high
                                // bitmap in a 1800-high view gives (1920 − 1800) / 2 = 60, leaving
                                // 1800 rows; an odd difference leaves one extra row.
                                int cropAmount = (scaledBitmap.getHeight() - viewHeight) / 2;
                                //Crop the bitmap to the view height
                                Bitmap finalBitmap = Bitmap.createBitmap(scaledBitmap, 0,
                                        cropAmount, scaledBitmap.getWidth(), scaledBitmap.getHeight() - cropAmount * 2);
                                // When nothing is cropped, `createBitmap` can hand back the source
                                // itself, which must not be recycled since it becomes the
                                // background.
                                if (!finalBitmap.equals(scaledBitmap)) {
                                    //Recycling the unused bitmap
                                    scaledBitmap.recycle();
                                    System.gc();
                                }
                                view.setBackgroundDrawable(new BitmapDrawable(getResources(), finalBitmap));
                                return true;
                            }
                        });
    }


    @Override
    public View needOffSet() {
        return null;
    }

    private class SplashAdapter extends PagerAdapter {
        /**
         * Page order; the last entry is the one whose tap leaves the guide.
         */
        private int[] res = {R.drawable.splash_1, R.drawable.splash_2, R.drawable.splash_3, R.drawable.splash_4};

        @Override
        public int getCount() {
            return res.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is the ImageView itself returned by `instantiateItem`, so identity
            // comparison matches them.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // ViewPager calls this for pages it drops, so the view is removed from the container
            // it was added to.
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(SplashActivity.this);
            // `CENTER_INSIDE` shrinks an image to fit the page without cropping and never enlarges
            // it.
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Glide.with(SplashActivity.this).load(res[position]).into(imageView);
            container.addView(imageView);
            // With four drawables this is position 3.
            if (position == res.length - 1) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().navigation(IMainService.class).jumpToHome();
                        // The flag is written before `finish`, so the next launch routes home.
                        SPUtils.getInstance().put("first_launch",true);
                        finish();
                    }
                });
            } else {
                // Earlier pages ignore taps; the user swipes past them.
                imageView.setOnClickListener(null);
            }
            return imageView;
        }
    }
}
