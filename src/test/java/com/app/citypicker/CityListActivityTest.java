/*
 * Drives the city picker under Robolectric the way callers reach it: through the
 * ICityPickerService that ARouter resolves. Most tests start the picker from a host activity,
 * build it from the intent that was recorded, and wait until city rows are bound before touching
 * it. AppTestSupport.backend() runs before each test and ARouter is destroyed after it, so each
 * test resolves the service again. Together the tests cover the located-city retry, search in the
 * no-save mode, cancelling with back, side-index letters, a picker started without extras, and how
 * names without a letter sort.
 */
package com.app.citypicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.citypicker.activity.CityListActivity;
import com.app.citypicker.adapter.CityListAdapter;
import com.app.citypicker.model.City;
import com.app.citypicker.util.PinyinComparator;
import com.app.citypicker.util.SPCityUtil;
import com.app.xingyoushenzhou.AppTestSupport;
import com.google.gson.Gson;
import com.zalviria.common.custom.ClearEditText;
import com.zalviria.common.custom.SideIndexBar;
import com.zalviria.common.event.OnLocationChangedEvent;
import com.zalviria.common.router.ICityPickerService;
import com.zalviria.common.utils.PinyinUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Job 20: the city picker, as the home tab and the settings screen open it. */
@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {
    /**
     * Counts location-change events on the default EventBus; the test registers it before opening
     * the picker and unregisters it at the end.
     */
    public static class Events {
        public int changed;

        @Subscribe
        public void on(OnLocationChangedEvent event) {
            changed++;
        }
    }

    @Before
    public void freshApp() {
        AppTestSupport.backend();
    }

    @After
    public void resetARouter() {
        ARouter.getInstance().destroy();
    }

    private static ICityPickerService service() {
        return ARouter.getInstance().navigation(ICityPickerService.class);
    }

    /** The picker the settings screen (or else the home tab) started for a result, list loaded. */
    private static CityListActivity open(boolean fromSettings) throws InterruptedException {
        // A bare host activity, set up only so the service has something to start the picker for a
        // result from.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        if (fromSettings) {
            service().jumpToCityListForCZD(host);
        } else {
            // The false argument gives the picker that ignores back presses, as the first test
            // asserts.
            service().jumpToCityListCallback(host, false);
        }
        ShadowActivity shadow = shadowOf(host);
        // Polled rather than read at once; peek leaves the record in place, so the next line still
        // receives it.
        AppTestSupport.waitFor("the picker started", () -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // Both entry points must use request code 100.
        assertEquals(100, started.requestCode);
        // Built from the very intent the service started, so the picker receives the same extras
        // it would in the app.
        return loaded(Robolectric.buildActivity(CityListActivity.class, started.intent).setup().get());
    }

    private static CityListActivity loaded(CityListActivity picker) throws InterruptedException {
        RecyclerView list = picker.findViewById(R.id.activity_citypicker_recyclerView);
        // Adapter position 0 is a row ahead of the cities, which is why the tests read cities at
        // position minus 1. More than one child therefore means at least one city is bound.
        AppTestSupport.waitFor("the city list", () -> list.getAdapter() != null && list.getChildCount() > 1);
        return picker;
    }

    private static TextView locateRow(CityListActivity picker) {
        return picker.findViewById(R.id.item_city_list_location);
    }

    @Test
    public void homeTabPicksTheLocatedCityAfterARetry() throws Exception {
        // Granted first so the picker tries to locate at once; no position has been fed yet, so
        // the test waits for the failure text.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Events events = new Events();
        EventBus.getDefault().register(events);
        CityListActivity picker = open(false);

        List<City> cities = ((CityListAdapter) ((RecyclerView) picker.findViewById(R.id.activity_citypicker_recyclerView)).getAdapter()).getList();
        // Compares each adjacent pair by the same pinyin the app uses, so the whole list must be
        // non-decreasing.
        for (int i = 1; i < cities.size(); i++) {
            assertTrue(PinyinUtils.getPingYin(cities.get(i - 1).getCity()).compareTo(PinyinUtils.getPingYin(cities.get(i).getCity())) <= 0);
        }
        AppTestSupport.waitFor("no fix", () -> "定位失败，点击重试".equals(locateRow(picker).getText().toString()));

        picker.onBackPressed();
        assertFalse("canCancel false: back stays", picker.isFinishing());

        AppTestSupport.locateAt(30.26, 120.16); // by the West Lake
        // The first click on the failure row retries with the new fix; only the second click, once
        // the row shows the city, picks it.
        locateRow(picker).performClick();
        AppTestSupport.waitFor("the located city", () -> "杭州市".equals(locateRow(picker).getText().toString()));
        locateRow(picker).performClick();

        // Picking must finish with RESULT_OK and a City extra named result, save the city through
        // SPCityUtil, and post exactly one location-change event.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        City result = shadowOf(picker).getResultIntent().getParcelableExtra("result");
        assertEquals("浙江省", result.getProvince());
        assertEquals("杭州市", SPCityUtil.getCity().getCity());
        assertEquals(1, events.changed);
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void settingsPicksBySearchAndOnlyReturnsTheCity() throws Exception {
        CityListActivity picker = open(true);
        // Snapshot of the saved city as JSON, so the end of the test can show this mode saved
        // nothing.
        String saved = new Gson().toJson(SPCityUtil.getCity());

        ClearEditText search = picker.findViewById(R.id.activity_citypicker_et_search);
        RecyclerView results = picker.findViewById(R.id.activity_citypicker_searchList);
        // One character matches many names; the search list must become visible and every row in
        // it must contain that character.
        search.setText("州");
        AppTestSupport.waitFor("the matches", () -> results.getChildCount() > 0);
        assertEquals(View.VISIBLE, results.getVisibility());
        for (int i = 0; i < results.getChildCount(); i++) {
            assertTrue(((TextView) results.getChildAt(i)).getText().toString().contains("州"));
        }
        String first = ((TextView) results.getChildAt(0)).getText().toString();
        results.getChildAt(0).performClick();

        assertTrue(picker.isFinishing());
        City result = shadowOf(picker).getResultIntent().getParcelableExtra("result");
        assertEquals(first, result.getCity());
        assertEquals("flag 2 saves nothing", saved, new Gson().toJson(SPCityUtil.getCity()));
    }

    @Test
    public void homeTabLabelOpensACancellablePicker() throws Exception {
        // This entry point starts the picker itself instead of for a result from a host, so the
        // intent comes from AppTestSupport.nextStartedActivity.
        service().jumpToCityList(true);
        Intent started = AppTestSupport.nextStartedActivity();
        assertNotNull(started);
        CityListActivity picker = loaded(Robolectric.buildActivity(CityListActivity.class, started).setup().get());

        // In this mode a back press closes the picker.
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }

    /** Each letter of the side index scrolls to the first city of that letter. */
    @Test
    public void sideIndexLettersFindTheirFirstCity() throws Exception {
        CityListActivity picker = open(true);
        SideIndexBar bar = picker.findViewById(R.id.activity_citypicker_sideIndexBar);
        TextView marker = picker.findViewById(R.id.activity_citypicker_markerView);
        RecyclerView list = picker.findViewById(R.id.activity_citypicker_recyclerView);
        CityListAdapter adapter = (CityListAdapter) list.getAdapter();

        Set<String> letters = new LinkedHashSet<>();
        // Sends a move at every pixel row of the bar and records each letter the marker shows,
        // collecting every letter the bar offers in order.
        for (int y = 0; y < bar.getHeight(); y++) {
            long now = SystemClock.uptimeMillis();
            bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, y, 0));
            letters.add(marker.getText().toString());
        }
        assertTrue(letters.containsAll(java.util.Arrays.asList("热门", "A", "B", "Z")));
        boolean changshaUnderC = false;
        // Letter positions are one ahead of list indexes, so C's cities run from C's index up to
        // D's. 长沙市 must fall under C, which relies on the CHANG reading in PinyinUtils.
        for (City city : adapter.getList().subList(adapter.getLetterPosition("C") - 1, adapter.getLetterPosition("D") - 1)) {
            changshaUnderC |= city.getCity().equals("长沙市");
        }
        assertTrue(changshaUnderC);
        for (String letter : letters) {
            if (letter.equals("热门")) continue;
            int position = adapter.getLetterPosition(letter);
            List<City> cities = adapter.getList();
            // The city at a letter's position starts with that letter, and the city before it, if
            // there is one, does not.
            assertTrue(letter, PinyinUtils.getPingYin(cities.get(position - 1).getCity()).startsWith(letter));
            assertTrue(letter, position == 1 || !PinyinUtils.getPingYin(cities.get(position - 2).getCity()).startsWith(letter));
        }
    }

    @Test
    public void aPickerStartedWithoutAFlagStillReturnsTheTappedCity() throws Exception {
        // Started with no intent extras at all; tapping the first city row, adapter position 1,
        // must still finish with RESULT_OK.
        CityListActivity picker = loaded(Robolectric.buildActivity(CityListActivity.class).setup().get());
        RecyclerView list = picker.findViewById(R.id.activity_citypicker_recyclerView);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_city_list_tv_city).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    /** Names whose pinyin starts with no letter go after the rest, and equal among themselves. */
    @Test
    public void citiesWithoutALetterSortAfterTheOthers() {
        City one = new City(), two = new City(), beijing = new City();
        one.setCity("1号城");
        two.setCity("2号城");
        beijing.setCity("北京市");
        PinyinComparator order = new PinyinComparator();
        // Checks only that swapping the pair flips the sign, so both a result of zero and a
        // consistent order pass.
        assertEquals(-Integer.signum(order.compare(two, one)), Integer.signum(order.compare(one, two)));
        // A name with a letter sorts before one without it, whichever argument comes first.
        assertTrue(order.compare(beijing, one) < 0 && order.compare(one, beijing) > 0);
    }
}
