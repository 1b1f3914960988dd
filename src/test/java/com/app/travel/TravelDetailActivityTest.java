/*
 * Robolectric tests for the scenic detail screen: each test opens the detail activity with an "id"
 * extra, waits for its title to fill in, then checks the shown texts, the periods toggle, the map
 * toast, the book button's label before and after a login event, and adding and cancelling a
 * favourite. Every activity opened through open is kept in opened, so the after-hook can destroy
 * each one along with the router instance.
 */
package com.app.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.travel.activity.TravelDetailActivity;
import com.app.xingyoushenzhou.AppTestSupport;
import com.zalviria.common.bean.User;
import com.zalviria.common.event.OnLoginStateChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 10: a scenic spot's detail, its book button and the favourite. */
@RunWith(RobolectricTestRunner.class)
public class TravelDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test; the assertions below depend on the data the tests see after it,
        // such as id 4 being titled 乌镇.
        AppTestSupport.backend();
    }

    /**
     * A test may open more than one activity (the first opens ids 4 and 2), so every controller is
     * kept here for the after-hook.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void resetARouter() {
        // The router is a process-wide singleton, so it is torn down between tests.
        ARouter.getInstance().destroy();
        opened.forEach(ActivityController::destroy);
    }

    /**
     * setup() drives the activity through create, start and resume; the detail then loads
     * asynchronously, so the method blocks until the title has text before handing the activity
     * back.
     */
    private TravelDetailActivity open(int id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelDetailActivity.class).putExtra("id", id);
        ActivityController<TravelDetailActivity> controller = Robolectric.buildActivity(TravelDetailActivity.class, intent).setup();
        opened.add(controller);
        TravelDetailActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.item_travelDetail_title);
        AppTestSupport.waitFor("the detail", () -> title.getText().length() > 0);
        return activity;
    }

    @Test
    public void detailShowsPeriodsTheBookButtonFollowsLoginAndAFavouriteIsAdded() throws Exception {
        TravelDetailActivity activity = open(4);
        assertEquals("乌镇", ((TextView) activity.findViewById(R.id.item_travelDetail_title)).getText().toString());
        assertEquals("票面价¥150.00", ((TextView) activity.findViewById(R.id.item_travelDetail_commonPrice)).getText().toString());
        TextView more = activity.findViewById(R.id.item_travelDetail_tv_moreTime);
        RecyclerView periods = activity.findViewById(R.id.item_travelDetail_recyclerView);
        // Clicking "more" shows the periods list, which holds one period for id 4, and relabels
        // the toggle to 收起.
        more.performClick();
        assertEquals(View.VISIBLE, periods.getVisibility());
        assertEquals(1, periods.getAdapter().getItemCount());
        assertEquals("收起", more.getText().toString());

        // No map app is installed under Robolectric, so tapping the location only raises this
        // toast.
        activity.findViewById(R.id.item_travelDetail_location).performClick();
        assertEquals("请先安装高德地图或百度地图", ShadowToast.getTextOfLatestToast());

        TextView book = activity.findViewById(R.id.activity_travelDetail_subscribe);
        assertEquals("立即登录", book.getText().toString());
        // Logging in alone does not touch the button; it is the posted OnLoginStateChangedEvent
        // that makes the activity refresh the label to its unlock price.
        AppTestSupport.login("13981080001");
        EventBus.getDefault().post(new OnLoginStateChangedEvent(true));
        AppTestSupport.waitFor("the unlock price", () -> book.getText().toString().endsWith("五十元解锁"));
        CheckBox favourite = activity.findViewById(R.id.activity_travelDetail_collection);
        favourite.performClick();
        AppTestSupport.waitFor("the favourite", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        // Id 2 shows a countdown and 立即预约 instead of an unlock price.
        TravelDetailActivity free = open(2);
        assertTrue(((TextView) free.findViewById(R.id.item_travelDetail_countDown)).getText().toString().startsWith("倒计时："));
        assertEquals("立即预约", ((TextView) free.findViewById(R.id.activity_travelDetail_subscribe)).getText().toString());
    }

    /**
     * The toast record is reset first, so a toast with the same text from an earlier click cannot
     * satisfy the wait.
     */
    private static void toggle(CheckBox favourite, String toast) throws InterruptedException {
        ShadowToast.reset();
        favourite.performClick();
        AppTestSupport.waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void uncheckingAFavouriteCancelsItOnALaterVisitAndInTheSameOne() throws Exception {
        User user = AppTestSupport.login("13981080002");
        // The favourite is added directly through the service before the visit, so the checkbox
        // must already be checked on opening.
        TravelOrderTests.travel().addCollection(user.getId(), 1).blockingFirst();
        TravelDetailActivity activity = open(1);
        CheckBox favourite = activity.findViewById(R.id.activity_travelDetail_collection);
        assertTrue(favourite.isChecked());

        toggle(favourite, "取消收藏成功");
        assertFalse(favourite.isChecked());
        // The server-side list is read as well, so the cancel is proven to reach the backend and
        // not only the checkbox.
        assertTrue(TravelOrderTests.travel().getCollectionList(user.getId(), null, null, 1).blockingFirst().getResult().getList().isEmpty());

        // Adding and then cancelling again within the same visit must leave both the checkbox and
        // the server list empty.
        toggle(favourite, "收藏成功");
        toggle(favourite, "取消收藏成功");
        assertFalse(favourite.isChecked());
        assertTrue(TravelOrderTests.travel().getCollectionList(user.getId(), null, null, 1).blockingFirst().getResult().getList().isEmpty());
    }
}
