/*
 * Exercises the companions screen against the backend that AppTestSupport starts. An unverified
 * member gets a certify prompt instead of a list. A verified member who is not a VIP gets the VIP
 * offer dialog from the add button. Once the VIP order is paid, the test checks the member's own
 * row, an added companion's row and that companion's detail screen. Companions are added through
 * TravelOrderTests.addCompanion, which plays the add screen's round trip for a result.
 */
package com.app.travel;

import static com.app.travel.TravelOrderTests.text;
import static com.app.travel.TravelOrderTests.verified;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.travel.activity.TravelPeopleActivity;
import com.app.travel.activity.TravelPeopleDetailActivity;
import com.app.xingyoushenzhou.AppTestSupport;
import com.zalviria.common.bean.User;
import com.zalviria.common.utils.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 13: the companions list, adding one (/travel/add_people) and a companion's detail. */
@RunWith(RobolectricTestRunner.class)
public class TravelPeopleTest {

    @Before
    public void setUp() throws Exception {
        // backend() runs first so the base URL property is set before the app's API is used, and
        // so RetrofitManager, SPUtils and EventBus are reset for this test's Application.
        AppTestSupport.backend();
    }

    @After
    public void resetARouter() {
        // Tears down the ARouter singleton after each test, so the next test does not reuse its
        // state.
        ARouter.getInstance().destroy();
    }

    /**
     * Idles the main looper so the adapter's latest data is bound to the rows. It then reads the
     * text view with this id from the row's item view. findViewHolderForAdapterPosition returns
     * null for a row that is not laid out, so this throws for such a row.
     */
    private static String field(RecyclerView list, int row, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void anUnverifiedMemberIsAskedToCertifyInsteadOfAList() {
        // The member is only logged in and not real-name verified, so the screen shows the certify
        // empty state and its button.
        AppTestSupport.login("13950000011");
        TravelPeopleActivity activity = Robolectric.buildActivity(TravelPeopleActivity.class).setup().get();
        // text() walks the whole decor view looking for an exact match, so any change to the
        // wording fails this check.
        assertNotNull(text(activity.getWindow().getDecorView(), "界面空空，您还未实名认证"));
        assertNotNull(text(activity.getWindow().getDecorView(), "去认证"));
    }

    @Test
    public void aVipAddsACompanionWhoseDetailOpensFromTheList() throws Exception {
        // verified() logs in, saves the picked city and verifies the real name, which puts the
        // member in row 0.
        verified("13950000012");
        TravelPeopleActivity activity = Robolectric.buildActivity(TravelPeopleActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.activity_travelPeople_recyclerView);
        // The list loads through a request answered on the main looper, so the adapter appears
        // only after waiting.
        AppTestSupport.waitFor("the list", () -> list.getAdapter() != null);
        // Row 0 holds the header's add button. While the member is not a VIP, tapping it opens a
        // dialog offering the plan instead of the add screen.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_travel_people_header_add).performClick();
        assertNotNull(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "现在开通"));

        // vip() pays the VIP page's first order and reloads the user. The returned user carries
        // the card whose end time row 1 must show.
        User vip = TravelOrderTests.vip();
        assertEquals("张三", field(list, 0, R.id.item_travel_people_name));
        // The member's ID number is shown after the ID-type label.
        assertEquals("身份证 11010119900307123X", field(list, 0, R.id.item_travel_people_idCard));
        // After the upgrade, the same tap starts the add screen for a result, which addCompanion
        // fills, saves and answers with RESULT_OK.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_travel_people_header_add).performClick();
        TravelOrderTests.addCompanion(activity, "王五", "11010119800101002X", "父亲");

        // The list reloads after the result. Two items means the member plus the new companion.
        AppTestSupport.waitFor("the companion's row", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("父亲", field(list, 1, R.id.item_travel_people_relative));
        assertEquals("同行人权益到期", field(list, 1, R.id.item_travel_people_state));
        // A companion's expiry date is the member's VIP card end time, formatted by
        // DateUtil.toDate.
        assertEquals(DateUtil.toDate(vip.getMemberVipCard().getEndTime()), field(list, 1, R.id.item_travel_people_date));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The row's click starts the detail screen through ARouter, so the test waits for the
        // start to be posted.
        Intent detail = AppTestSupport.nextStartedActivity();
        assertEquals(TravelPeopleDetailActivity.class.getName(), detail.getComponent().getClassName());
        TravelPeopleDetailActivity page = Robolectric.buildActivity(TravelPeopleDetailActivity.class, detail).setup().get();
        // The detail screen reuses the add screen's view ids for the name and ID fields.
        assertEquals("王五", ((TextView) page.findViewById(R.id.activity_add_travel_people_et_name)).getText().toString());
        assertEquals("11010119800101002X", ((TextView) page.findViewById(R.id.activity_add_travel_people_et_idCard)).getText().toString());
        assertEquals("父亲", ((TextView) page.findViewById(R.id.activity_add_travel_people_tv_relative2)).getText().toString());
    }
}
