/*
 * Drives the cold start under Robolectric. launch() grants the permissions, builds LaunchActivity
 * and runs the main looper one second ahead; each test then reads from AppTestSupport the intent
 * that LaunchActivity started. Without first_launch set, the guide SplashActivity must come first,
 * and a tap on the last of its four pages must store the flag as true and start MainActivity. With
 * the flag set beforehand, MainActivity must come straight away. ARouter is torn down after each
 * test so no test inherits its state.
 */
package com.app.xingyoushenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.xingyoushenzhou.activity.LaunchActivity;
import com.app.xingyoushenzhou.activity.MainActivity;
import com.app.xingyoushenzhou.activity.SplashActivity;
import com.blankj.utilcode.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The start: XingYouShenZhou, then LaunchActivity, then the guide or the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void freshApp() {
        AppTestSupport.backend();
    }

    @After
    public void resetARouter() {
        ARouter.getInstance().destroy();
    }

    private ActivityController<LaunchActivity> launch() {
        // Granted before the activity is built, so both are already held when LaunchActivity
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        // Robolectric's main looper is paused, so work that LaunchActivity posts with a delay runs
        // only once the clock moves on; this runs everything due within the next second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return launch;
    }

    @Test
    public void firstLaunchShowsTheGuideWhoseLastPageLeadsHome() throws Exception {
        ActivityController<LaunchActivity> launch = launch();

        Intent next = AppTestSupport.nextStartedActivity();
        assertNotNull("the guide was started", next);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.get().isFinishing());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        ViewPager pager = splash.findViewById(R.id.activity_splash_viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // Jumps to the last page without animation; the idle lets the pager lay that page out, so
        // it is among the children clicked below.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick(); // only the last page answers
        }

        // The guide records that it has been seen, which is the flag laterLaunchGoesStraightHome
        // sets by hand.
        assertTrue(SPUtils.getInstance().getBoolean("first_launch"));
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterLaunchGoesStraightHome() throws Exception {
        SPUtils.getInstance().put("first_launch", true);
        ActivityController<LaunchActivity> launch = launch();

        Intent next = AppTestSupport.nextStartedActivity();
        assertTrue(launch.get().isFinishing());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
