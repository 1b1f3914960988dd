/*
 * Robolectric tests for the scenic list screen: setUp saves Beijing, opens the list and waits for
 * its rows, and the tests then pick rows from the drop-down menu's tabs. One test checks that the
 * area and distance filters reorder the list and that tapping a row opens the detail with the
 * spot's id; the other checks the month requested through the network log.
 */
package com.app.travel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.citypicker.util.SPCityUtil;
import com.app.travel.activity.TravelDetailActivity;
import com.app.travel.activity.TravelListActivity;
import com.app.xingyoushenzhou.AppTestSupport;
import com.yyydjk.library.DropDownMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Job 9: the scenic list, its drop-down filters and a tap to the detail. */
@RunWith(RobolectricTestRunner.class)
public class TravelListActivityTest {
    /**
     * Both fields are filled by setUp once the list has shown rows, and every test reads them.
     */
    private DropDownMenu menu;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.backend();
        SPCityUtil.setCity(TravelOrderTests.beijing());
        // The list view only exists after loading, so the wait checks it is present before
        // counting rows, and it is looked up again afterwards.
        TravelListActivity activity = Robolectric.buildActivity(TravelListActivity.class).setup().get();
        menu = activity.findViewById(R.id.activity_travelList_dropDown);
        AppTestSupport.waitFor("the list", () -> activity.findViewById(R.id.activity_travelList_recyclerView) != null
                && ((RecyclerView) activity.findViewById(R.id.activity_travelList_recyclerView)).getChildCount() > 0);
        list = activity.findViewById(R.id.activity_travelList_recyclerView);
    }

    @After
    public void resetARouter() {
        ARouter.getInstance().destroy();
    }

    /** Opens the tab's menu and taps its row. */
    private void choose(int tab, int row) {
        ((ViewGroup) menu.getChildAt(0)).getChildAt(tab).performClick();
        // Child 0 of the menu is its tab bar; the per-tab row lists sit under child 2's child 2,
        // one per tab index.
        RecyclerView rows = (RecyclerView) ((ViewGroup) ((ViewGroup) menu.getChildAt(2)).getChildAt(2)).getChildAt(tab);
        rows.scrollToPosition(row);
        // Idling the looper lays out the scrolled rows; without it the view holder for the row may
        // not exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private String firstName() {
        return ((TextView) list.getChildAt(0).findViewById(R.id.item_travelList_tv_name)).getText().toString();
    }

    @Test
    public void areaAndDistanceFilterTheListAndARowOpensItsDetail() throws Exception {
        // Unfiltered, the Beijing list holds eight spots.
        assertEquals(8, list.getAdapter().getItemCount());

        // Row 2 of tab 1 chooses 浙江省, which narrows the list to two spots and becomes the tab's
        // label.
        choose(1, 2);
        AppTestSupport.waitFor("the province's spots", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("浙江省", ((TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(1)).getText().toString());

        // Row 1 of tab 2 orders by distance, farthest first, putting 西湖 (id 3) at the top.
        choose(2, 1);
        AppTestSupport.waitFor("the farthest first", () -> "西湖".equals(firstName()));
        list.getChildAt(0).performClick();
        Intent detail = AppTestSupport.nextStartedActivity();
        assertEquals(TravelDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("id", -1));
    }

    @Test
    public void aMonthPastDecemberIsAskedForInNextYear() throws Exception {
        Calendar month = Calendar.getInstance();
        // The test expects row 12 of tab 0 to ask for the month eleven months after the current
        // one; counting from the 1st, any start month from February on lands in the next year, so
        // the "yyyy-MM" value carries the next year.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, 11);
        String expected = "month=" + new SimpleDateFormat("yyyy-MM").format(month.getTime());
        // Logs are cleared so that only requests made after the choice can match the expected
        // query.
        ShadowLog.clear();

        choose(0, 12);
        AppTestSupport.waitFor(expected, () -> ShadowLog.getLogsForTag("RetrofitLog").stream()
                .anyMatch(log -> log.msg.contains(expected)));
    }
}
