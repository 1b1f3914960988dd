/*
 * Checks the home screen's bottom navigation and its double-Back exit. Tab fragments are found by
 * the tags travel, community and mine. shown() picks the fragment in the main container that is
 * not hidden, so the first test proves a tab's fragment is kept and reused when the user comes
 * back to it, and that the selected tab survives a recreate. setUp saves a picked city before any
 * home screen is built. select() idles the main looper so the navigation's fragment transaction
 * has run before anything is asserted.
 */
package com.app.xingyoushenzhou;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.citypicker.model.City;
import com.app.citypicker.util.SPCityUtil;
import com.app.xingyoushenzhou.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The home screen: three tabs kept by tag and restored, and Back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        City city = new City();
        city.setCity("杭州市");
        city.setProvince("浙江省");
        SPCityUtil.setCity(city);
    }

    @After
    public void resetARouter() {
        ARouter.getInstance().destroy();
    }

    /**
     * Returns the first fragment in the main container that is not hidden, or null if every
     * fragment there is hidden.
     */
    private static Fragment shown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.activity_main_container && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private static void select(MainActivity activity, int tab) {
        ((BottomNavigationView) activity.findViewById(R.id.activity_main_bottom)).setSelectedItemId(tab);
        // The selection's fragment changes run on the main looper, and idling applies them before
        // the caller checks shown().
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsAreKeptPerTabAndRestoredAfterRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        FragmentManager fm = home.getSupportFragmentManager();
        Fragment travel = fm.findFragmentByTag("travel");
        assertSame(travel, shown(home));

        select(home, R.id.tab_community);
        assertSame(fm.findFragmentByTag("community"), shown(home));
        select(home, R.id.tab_mine);
        assertSame(fm.findFragmentByTag("mine"), shown(home));
        select(home, R.id.tab_travel);
        // assertSame against the first instance shows that returning to a tab reuses its fragment
        // rather than making a new one.
        assertSame("the travel tab is the one made first", travel, shown(home));

        select(home, R.id.tab_mine);
        // recreate destroys the activity and rebuilds it from its saved state. The mine tab must
        // come back as the shown fragment, looked up again by tag in the new fragment manager.
        controller.recreate();
        MainActivity again = controller.get();
        Fragment mine = again.getSupportFragmentManager().findFragmentByTag("mine");
        assertNotNull(mine);
        assertSame(mine, shown(again));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press only shows the prompt toast; the activity keeps running.
        home.onBackPressed();
        assertTrue(ShadowToast.showedToast("再按一下退出"));
        assertFalse(home.isFinishing());

        // Advancing the main looper clock by 2.1 s puts the next press just past the 2 s window,
        // so it counts as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse("the first press was forgotten after 2 s", home.isFinishing());

        // This press comes right after the previous one, inside the window, so the activity
        // finishes.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
