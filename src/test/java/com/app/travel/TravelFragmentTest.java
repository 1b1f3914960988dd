/*
 * Robolectric tests for the home tab fragment, hosted in a bare activity that adds it under the
 * tag "travel". Each test saves or locates a city, builds the host, waits until the VIP grid shows
 * three real items, then drives the tab: the free list, banner, guide overlay, pull-to-refresh,
 * unread badge, navigation clicks, the update dialog, city changes and the login city upload.
 * Navigation is checked through the next started activity intent, and every host controller is
 * recorded so the after-hook destroys it with the router.
 */
package com.app.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.citypicker.model.City;
import com.app.citypicker.util.SPCityUtil;
import com.app.travel.activity.SearchActivity;
import com.app.travel.activity.TravelDetailActivity;
import com.app.travel.activity.TravelListActivity;
import com.app.travel.fragment.TravelFragment;
import com.app.xingyoushenzhou.AppTestSupport;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.zalviria.common.CommonService;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.bean.User;
import com.zalviria.common.custom.GuideView;
import com.zalviria.common.event.OnLocationChangedEvent;
import com.zalviria.common.event.OnLoginStateChangedEvent;
import com.zalviria.common.event.OnUnReadMsgCountEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 7: the home tab, hosted as MainActivity hosts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class TravelFragmentTest {

    /** A plain host for the tab. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the AppCompat views inflate with it.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // A fragment transaction needs a container id, so one is generated for the plain
            // FrameLayout.
            container.setId(View.generateViewId());
            setContentView(container);
            // commitNow adds the fragment synchronously, so its views exist once setup returns;
            // the tag lets a test find and remove it later.
            getSupportFragmentManager().beginTransaction().add(container.getId(), new TravelFragment(), "travel").commitNow();
        }
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.backend();
        // Location and storage permissions are granted up front so the fragment's permission
        // checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void resetARouter() {
        ARouter.getInstance().destroy();
        opened.forEach(ActivityController::destroy);
    }

    /**
     * Builds a host, records its controller, and waits until the VIP grid holds exactly three
     * children whose first one has the item name view, meaning the loaded items are laid out.
     */
    private Host host() throws InterruptedException {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        opened.add(controller);
        Host host = controller.get();
        RecyclerView vip = host.findViewById(R.id.fragment_travel_recyclerView2);
        AppTestSupport.waitFor("the VIP grid", () -> vip.getChildCount() == 3
                && vip.getChildAt(0).findViewById(R.id.item_vip_scenic_name) != null);
        return host;
    }

    /** The free list once it shows its entries (a skeleton stands in for it while it loads). */
    private static DiscreteScrollView freeList(Host host) throws InterruptedException {
        // The free list view may not exist while the skeleton shows, so the wait checks for it
        // before counting children, and it is looked up again once present.
        AppTestSupport.waitFor("the free list", () -> host.findViewById(R.id.fragment_travel_recyclerView1) != null
                && ((DiscreteScrollView) host.findViewById(R.id.fragment_travel_recyclerView1)).getChildCount() > 0);
        return host.findViewById(R.id.fragment_travel_recyclerView1);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The click's navigation is read back through AppTestSupport, which returns the intent of the
     * next activity started.
     */
    private static Intent clickAndFollow(View view) throws InterruptedException {
        view.performClick();
        return AppTestSupport.nextStartedActivity();
    }

    /** The texts a view draws, its overlay too. */
    private static List<String> drawnTexts(View view) {
        List<String> texts = new ArrayList<>();
        // The canvas records each text passed to this drawText overload and skips drawing it;
        // texts drawn through other overloads are not captured.
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void savedCityLoadsTheTabWhoseEntriesLeadOn() throws Exception {
        // A saved city is set before the host is built, so the tab loads that city's data on
        // creation.
        SPCityUtil.setCity(TravelOrderTests.beijing());
        Host host = host();
        DiscreteScrollView free = freeList(host);
        BGABanner banner = host.findViewById(R.id.fragment_travel_banner);
        assertEquals("北京市", text(host.findViewById(R.id.fragment_travel_location), R.id.fragment_travel_location));
        assertEquals("八达岭长城", text(free.getChildAt(0), R.id.item_free_scenic_tv_name));
        assertTrue(text(free.getChildAt(0), R.id.item_free_scenic_tv_countDown).startsWith("倒计时:"));
        assertEquals(2, banner.getItemCount());

        // Advancing the main looper by one second lets the delayed guide appear, which is added as
        // the decor view's last child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup decor = (ViewGroup) host.getWindow().getDecorView();
        View guide = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(guide instanceof GuideView);
        // The guide takes two taps: each time the decor's topmost child is clicked, and after the
        // second none of them is a GuideView.
        guide.performClick();
        decor.getChildAt(decor.getChildCount() - 1).performClick();
        assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof GuideView);

        SmartRefreshLayout refresh = host.findViewById(R.id.fragment_travel_refresh);
        // The refresh has finished once its state drops back to None.
        refresh.autoRefresh();
        AppTestSupport.waitFor("the refresh to end", () -> refresh.getState() == RefreshState.None);

        View message = host.findViewById(R.id.fragment_travel_fl_message);
        // The unread count is drawn as a badge rather than held in a TextView, so it is read back
        // through drawnTexts.
        EventBus.getDefault().post(new OnUnReadMsgCountEvent(3));
        assertTrue(drawnTexts(message).contains("3"));

        assertEquals(SearchActivity.class.getName(), clickAndFollow(host.findViewById(R.id.fragment_travel_search)).getComponent().getClassName());
        assertEquals(TravelListActivity.class.getName(), clickAndFollow(host.findViewById(R.id.fragment_travel_more2)).getComponent().getClassName());
        RecyclerView vip = host.findViewById(R.id.fragment_travel_recyclerView2);
        Intent detail = clickAndFollow(vip.getChildAt(0));
        assertEquals(TravelDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first free entry opens the detail for id 2.
        assertEquals(2, clickAndFollow(free.getChildAt(0)).getIntExtra("id", -1));
        int current = free.getCurrentItem();
        // The snap button moves the free list forward by exactly one item.
        host.findViewById(R.id.fragment_travel_img_snap).performClick();
        assertEquals(current + 1, free.getCurrentItem());
    }

    @Test
    public void newerVersionOffersItsDownload() throws Exception {
        SPCityUtil.setCity(TravelOrderTests.beijing());
        // The shadow package manager is made to allow install requests, so the update flow reaches
        // its dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        host();
        AppTestSupport.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("有新版本啦", text(dialog.getWindow().getDecorView(), com.zalviria.common.R.id.dialog_common_title));

        // The dialog's second button starts the download service with the apk url and the target
        // file name as extras.
        dialog.findViewById(com.zalviria.common.R.id.dialog_common_second).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue(download.getStringExtra("url").endsWith("/version/app.apk"));
        assertTrue(download.getStringExtra("actionFile").endsWith("xysz.apk"));
    }

    @Test
    public void aCityChosenElsewhereReloadsAndAFirstLoginSendsTheCity() throws Exception {
        SPCityUtil.setCity(TravelOrderTests.beijing());
        Host host = host();
        City hangzhou = new City();
        hangzhou.setCity("杭州市");
        hangzhou.setProvince("浙江省");
        hangzhou.setArea("西湖区");
        // A city picked elsewhere is saved first; the posted OnLocationChangedEvent then makes the
        // tab relabel at once and reload the banner for the new province.
        SPCityUtil.setCity(hangzhou);
        EventBus.getDefault().post(new OnLocationChangedEvent());
        assertEquals("杭州市", text(host.findViewById(R.id.fragment_travel_location), R.id.fragment_travel_location));
        BGABanner banner = host.findViewById(R.id.fragment_travel_banner);
        AppTestSupport.waitFor("浙江省's banner", () -> banner.getItemCount() == 2);

        // The fresh user has no city, so after the login event the tab sends the current one; the
        // wait reads the user back from the server until it reports 杭州市.
        User user = AppTestSupport.login("13981080021");
        assertNull(user.getCity());
        EventBus.getDefault().post(new OnLoginStateChangedEvent(true));
        CommonService common = RetrofitManager.getInstance(host).create(CommonService.class);
        AppTestSupport.waitFor("the city sent", () -> "杭州市".equals(
                common.getUserInfo(user.getId()).blockingFirst().getResult().getCity()));
    }

    @Test
    public void firstRunSavesTheLocatedCityAndALaterFixOffersToSwitch() throws Exception {
        // No city is saved in this test, so the first host stores the located Beijing fix and
        // shows it.
        AppTestSupport.locateAt(39.91, 116.40);
        Host first = host();
        assertEquals("北京市", SPCityUtil.getCity().getCity());
        assertEquals("北京市", text(first.findViewById(R.id.fragment_travel_location), R.id.fragment_travel_location));

        // A different fix on a later host prompts a switch; its second button saves the new city
        // and relabels the tab.
        AppTestSupport.locateAt(30.27, 120.15);
        Host later = host();
        AppTestSupport.waitFor("the switch prompt", () -> prompt() != null);
        prompt().findViewById(com.zalviria.common.R.id.dialog_common_second).performClick();
        assertEquals("杭州市", SPCityUtil.getCity().getCity());
        assertEquals("杭州市", text(later.findViewById(R.id.fragment_travel_location), R.id.fragment_travel_location));
    }

    /**
     * Returns the first shown dialog still on screen whose content begins with 您当前的定位是, or null
     * when none is, so it can serve as a wait condition.
     */
    private static Dialog prompt() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView content = dialog.findViewById(com.zalviria.common.R.id.dialog_common_content);
            if (dialog.isShowing() && content != null && content.getText().toString().startsWith("您当前的定位是")) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void leavingTheTabBeforeItsGuideIsDueShowsNoGuide() throws Exception {
        SPCityUtil.setCity(TravelOrderTests.beijing());
        Host host = host();
        freeList(host);
        // The fragment is removed before the guide's one-second delay runs out; after the looper
        // advances past it, no GuideView may sit on top of the decor.
        host.getSupportFragmentManager().beginTransaction().remove(host.getSupportFragmentManager().findFragmentByTag("travel")).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup decor = (ViewGroup) host.getWindow().getDecorView();
        assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof GuideView);
    }
}
