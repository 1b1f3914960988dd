/*
 * The host's part: starts the program under Robolectric the way a device does — the launcher
 * activity of the manifest, then every screen the app itself opens — against the backend
 * stand-in, and leaves a picture of each screen in target/screens. Run it with the README's start
 * command (it is not a test: the build's test run leaves it out).
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.xingyoushenzhou.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {
    private int shot;

    @After
    public void resetARouter() {
        ARouter.getInstance().destroy();
    }

    @Test
    public void run() throws Exception {
        AppTestSupport.backend();
        // the device is in Hangzhou; the user answers the launcher's permission request with yes
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2741);
        here.setLongitude(120.1551);
        here.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity screen = Robolectric.buildActivity(launcher()).setup().get();
        save(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // the guide: each page, then a tap on the last one
        screen = follow();
        android.support.v4.view.ViewPager pager = screen.findViewById(com.app.xingyoushenzhou.R.id.activity_splash_viewPager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            idle();
            save(screen);
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        // home: its three tabs
        screen = follow();
        save(screen);
        android.support.design.widget.BottomNavigationView tabs = screen.findViewById(com.app.xingyoushenzhou.R.id.activity_main_bottom);
        for (int tab : new int[] {com.app.xingyoushenzhou.R.id.tab_community, com.app.xingyoushenzhou.R.id.tab_mine}) {
            tabs.setSelectedItemId(tab);
            save(screen);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcher() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        return (Class<? extends Activity>) Class.forName(name);
    }

    /** Starts the activity the app asked for last, as the system would, or null if none. */
    @SuppressWarnings("unchecked")
    private static Activity follow() throws Exception {
        Intent next = AppTestSupport.nextStartedActivity();
        if (next == null) {
            return null;
        }
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(c, next).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the screen's window into target/screens/NN-Name.png. */
    private void save(Activity activity) throws Exception {
        // pictures and data arrive from other threads: let them land first
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File(String.format("target/screens/%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screen " + out);
    }
}
