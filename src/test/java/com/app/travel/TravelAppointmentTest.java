/*
 * Tests the booking screen and the booking's result page. open fetches the scenic detail from the
 * service and builds the same intent the detail page's book button sends: scenic id, price to pay,
 * original price, name and available times. It then waits for the companion list. cell idles the
 * main looper and returns a date strip item, and dialogView finds a text in the latest dialog
 * after asserting it is showing. submit taps the book button, and lastOrder reads the first order
 * on the member's page 1. The tests cover an unverified member, returns from certifying or VIP,
 * free and paid bookings, the calendar, companions, and a missing companion list.
 */
package com.app.travel;

import static com.app.travel.TravelOrderTests.context;
import static com.app.travel.TravelOrderTests.text;
import static com.app.travel.TravelOrderTests.travel;
import static com.app.travel.TravelOrderTests.verified;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.travel.activity.AppointResultActivity;
import com.app.travel.activity.OrderDetailActivity;
import com.app.travel.activity.TravelAppointmentActivity;
import com.app.travel.model.OrderBean;
import com.app.travel.model.ScenicDetail;
import com.app.xingyoushenzhou.AppTestSupport;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.zalviria.common.event.WXPaySuccessEvent;
import com.zalviria.common.utils.SPUserUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import org.threeten.bp.format.DateTimeFormatter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Job 12: booking a scenic spot, and the booking's result page. */
@RunWith(RobolectricTestRunner.class)
public class TravelAppointmentTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.backend();
    }

    @After
    public void resetARouter() {
        ARouter.getInstance().destroy();
    }

    /** The booking screen as the scenic detail's book button opens it. */
    private TravelAppointmentActivity open(int scenicId, double money) throws InterruptedException {
        // The detail's price, name and available times fill the intent's extras; the second
        // argument is null.
        ScenicDetail detail = travel().scenicDetail(scenicId, null).blockingFirst().getResult();
        Intent intent = new Intent(context(), TravelAppointmentActivity.class)
                .putExtra("scenic_id", scenicId).putExtra("money", money)
                .putExtra("origin_money", detail.getPrice()).putExtra("scenic_name", detail.getName())
                .putParcelableArrayListExtra("maytime_list", new ArrayList<>(detail.getMayTime()));
        TravelAppointmentActivity activity = Robolectric.buildActivity(TravelAppointmentActivity.class, intent).setup().get();
        RecyclerView people = activity.findViewById(R.id.activity_travelAppointment_recycler_people);
        // The adapter is set only once the companion request has been answered, so later steps see
        // a settled screen.
        AppTestSupport.waitFor("the companions", () -> people.getAdapter() != null);
        return activity;
    }

    private static View cell(Activity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView strip = activity.findViewById(R.id.activity_travelAppointment_chooseDate);
        // Position 0 is the first offered day, tomorrow; position 3 is the "更多日期" (more dates)
        // cell.
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View dialogView(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checking isShowing guards against the latest dialog being one that was already
        // dismissed.
        assertTrue(dialog.isShowing());
        return text(dialog.getWindow().getDecorView(), text);
    }

    private static void submit(Activity activity) {
        activity.findViewById(R.id.activity_travelAppointment_btn_submit).performClick();
    }

    /**
     * Relies on the backend listing newest first, so in each test this is the booking just made.
     */
    private static OrderBean lastOrder() {
        return travel().orderList(SPUserUtils.getCurrentUser(context()).getId(), 1).blockingFirst().getResult().getList().get(0);
    }

    @Test
    public void anUnverifiedMemberSeesTheRulesAndIsAskedToCertify() throws Exception {
        AppTestSupport.login("13950000001");
        TravelAppointmentActivity activity = open(2, 0);

        // An unverified member sees the not-certified group, not the companion section.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group_notCertify).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.group_certified).getVisibility());
        activity.findViewById(R.id.activity_travelAppointment_rule).performClick();
        assertNotNull(dialogView("预约规则"));
        submit(activity);
        // Submitting without real-name certification shows the certification prompt instead of
        // booking.
        assertNotNull(dialogView("哎呀，需实名认证方可预约哦~"));
    }

    @Test
    public void backFromCertifyingOrBecomingVipTheScreenCatchesUp() throws Exception {
        AppTestSupport.login("13950000006");
        TravelAppointmentActivity activity = open(1, 30);
        // onActivityResult is protected on Activity. Reflection calls it directly with made-up
        // results, with no child screen started.
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);

        // The member is verified in the backend before the result arrives, so the screen's reload
        // finds the certified details.
        verified("13950000006");
        // Code 101, returning from certifying, must switch to the certified group and show the
        // member's name.
        result.invoke(activity, 101, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group_certified).getVisibility());
        assertEquals("张三", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        // Code 100, returning from the VIP page, is expected to switch to the free booking with
        // price 0.00, even though the intent carried 30.
        result.invoke(activity, 100, Activity.RESULT_OK, null);
        assertEquals("立即预约", ((TextView) activity.findViewById(R.id.activity_travelAppointment_btn_submit)).getText());
        assertEquals("0.00", ((TextView) activity.findViewById(R.id.activity_travelAppointment_price)).getText());
    }

    @Test
    public void aFreeBookingOfAPickedDayEndsOnItsResultWhichLeadsToTheOrder() throws Exception {
        verified("13950000002");
        TravelAppointmentActivity activity = open(2, 0);
        assertEquals("张三", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("立即预约", ((TextView) activity.findViewById(R.id.activity_travelAppointment_btn_submit)).getText());

        submit(activity);
        // Submitting before a day is picked only shows the "请选择预约日期" toast.
        assertEquals("请选择预约日期", ShadowToast.getTextOfLatestToast());
        cell(activity, 0).performClick();
        // The year label follows the first cell's day, tomorrow, so near the end of a year it
        // shows the next year.
        assertEquals(LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyyy年")),
                ((TextView) activity.findViewById(R.id.activity_travelAppointment_year)).getText().toString());
        submit(activity);

        Intent result = AppTestSupport.nextStartedActivity();
        assertEquals(AppointResultActivity.class.getName(), result.getComponent().getClassName());
        // Built from the started intent, so the result page reads the same extras the booking
        // screen sent.
        AppointResultActivity page = Robolectric.buildActivity(AppointResultActivity.class, result).setup().get();
        assertEquals("会员免费", ((TextView) page.findViewById(R.id.activity_appointResult_payType)).getText());
        assertEquals("¥0.00", ((TextView) page.findViewById(R.id.activity_appointResult_amount)).getText().toString());
        OrderBean order = lastOrder();
        // The free booking is stored with state 0, and the result intent's orderId is that order's
        // id.
        assertEquals(0, order.getState());
        assertEquals(order.getId(), result.getIntExtra("orderId", 0));

        // The result page's order button opens the detail with the same id under "oderId".
        page.findViewById(R.id.activity_appointResult_btn_order).performClick();
        Intent detail = AppTestSupport.nextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.getId(), detail.getIntExtra("oderId", 0));
    }

    @Test
    public void theFourthCellOpensTheCalendarWhoseDayIsBooked() throws Exception {
        verified("13950000003");
        TravelAppointmentActivity activity = open(2, 0);
        assertEquals("更多日期", ((TextView) cell(activity, 3).findViewById(R.id.item_chooseDate_tv_week)).getText());

        cell(activity, 3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        MaterialCalendarView calendar = sheet.findViewById(R.id.dialog_chooseDate_calendar);
        // The calendar starts four days ahead, right after the strip's days, so its title shows
        // that day's month.
        LocalDate first = LocalDate.now().plusDays(4);
        assertEquals(first.format(DateTimeFormatter.ofPattern("yyyy年MM月", Locale.CHINA)),
                ((TextView) sheet.findViewById(R.id.dialog_chooseDate_title)).getText().toString());
        // The picked day may fall in the next month, so the loops below look for the pager page of
        // its month.
        LocalDate day = first.plusDays(2);
        ViewPager pager = null;
        // Descends through each group's last child until it meets the ViewPager; the loop ends
        // only once one is found.
        for (ViewGroup v = calendar; pager == null; v = (ViewGroup) v.getChildAt(v.getChildCount() - 1)) {
            pager = v instanceof ViewPager ? (ViewPager) v : null;
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Each month page is tagged with its YearMonth, and only the matching page's day
            // number is clicked.
            if (YearMonth.from(day).equals(pager.getChildAt(i).getTag())) {
                text(pager.getChildAt(i), String.valueOf(day.getDayOfMonth())).performClick();
            }
        }

        // Picking a day closes the sheet, and the fourth cell then shows that day as "M月d日".
        assertTrue(!sheet.isShowing());
        assertEquals(day.format(DateTimeFormatter.ofPattern("M月d日", Locale.CHINA)),
                ((TextView) cell(activity, 3).findViewById(R.id.item_chooseDate_tv_day)).getText().toString());
        submit(activity);
        // The booking is answered asynchronously, so the test polls the backend until an order
        // exists.
        AppTestSupport.waitFor("the booking", () -> !travel().orderList(SPUserUtils.getCurrentUser(context()).getId(), 1)
                .blockingFirst().getResult().getList().isEmpty());
        // LocalDate.toString gives yyyy-MM-dd, which must prefix the order's stored use time.
        assertTrue(lastOrder().getUseTime().startsWith(day.toString()));
    }

    @Test
    public void aPaidBookingOffersVipThenPaysByAlipayOrWeChatAndStaysUnpaid() throws Exception {
        verified("13950000004");
        TravelAppointmentActivity activity = open(1, 30);
        // A paid spot at 30 labels the button "三十元解锁" instead of "立即预约".
        assertEquals("三十元解锁", ((TextView) activity.findViewById(R.id.activity_travelAppointment_btn_submit)).getText());
        cell(activity, 0).performClick();
        submit(activity);
        // Submitting first offers VIP; "继续解锁" goes on to the pay sheet instead.
        dialogView("继续解锁").performClick();
        assertEquals("应付金额¥30.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_money)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_btn).performClick();
        AppTestSupport.waitFor("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        OrderBean order = lastOrder();
        // A failed Alipay payment still leaves the order saved, with state -1 and money 30.
        assertEquals(-1, order.getState());
        assertEquals(30, order.getMoney(), 0);

        // A second booking on another day, cell 1, is paid the WeChat way.
        cell(activity, 1).performClick();
        submit(activity);
        dialogView("继续解锁").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_cb_wechat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_btn).performClick();
        // the booking's loading dialog closes once the app has its answer (and the order's id)
        AppTestSupport.waitFor("the second booking", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Idling lets the screen take in the new order's id before the success event arrives.
        shadowOf(Looper.getMainLooper()).idle();
        // The success event must open the result page with payType "微信" and the newest order's id.
        EventBus.getDefault().post(new WXPaySuccessEvent());
        Intent result = AppTestSupport.nextStartedActivity();
        assertEquals("微信", result.getStringExtra("payType"));
        assertEquals(lastOrder().getId(), result.getIntExtra("orderId", 0));
    }

    @Test
    public void companionsAreAddedAsChipsAndBookedAlong() throws Exception {
        verified("13950000005");
        TravelAppointmentActivity activity = open(2, 0);
        ViewGroup flex = activity.findViewById(R.id.activity_travelAppointment_flex);
        // At first there is one chip; tapping it as a non-VIP brings up the "现在开通" (open now)
        // offer.
        AppTestSupport.waitFor("the companions", () -> flex.getChildCount() == 1);
        ((TextView) flex.getChildAt(0)).performClick();
        assertNotNull(dialogView("现在开通"));

        // Once the member is VIP, the same chip leads to adding a companion, here with a name, an
        // id number and a relation.
        TravelOrderTests.vip();
        ((TextView) flex.getChildAt(0)).performClick();
        TravelOrderTests.addCompanion(activity, "李四", "110101199003071234", "朋友");
        AppTestSupport.waitFor("the new chip", () -> flex.getChildCount() == 2);
        // Clicking the first chip picks a companion. The number then reads 2, while the saved
        // order lists one contact.
        flex.getChildAt(0).performClick();
        assertEquals("2", ((TextView) activity.findViewById(R.id.activity_travelAppointment_number)).getText());
        cell(activity, 0).performClick();
        submit(activity);
        // Takes the started result intent off the queue; only the stored order is checked.
        AppTestSupport.nextStartedActivity();
        List<?> people = travel().orderDetail(SPUserUtils.getCurrentUser(context()).getId(), lastOrder().getId(), "0", "0")
                .blockingFirst().getResult().getContactsList();
        assertEquals(1, people.size());
    }

    @Test
    public void withoutTheCompanionListABookingStillGoesThrough() throws Exception {
        verified("13950000007");
        // The companion list request is dropped. The intent is built here instead of through open,
        // because open waits for that list to arrive.
        AppTestSupport.dropNextRequest(com.app.travel.service.Api.CONTACTS_LIST);
        ScenicDetail detail = travel().scenicDetail(2, null).blockingFirst().getResult();
        Intent intent = new Intent(context(), TravelAppointmentActivity.class)
                .putExtra("scenic_id", 2).putExtra("money", 0.0).putExtra("origin_money", detail.getPrice())
                .putExtra("scenic_name", detail.getName()).putParcelableArrayListExtra("maytime_list", new ArrayList<>(detail.getMayTime()));
        TravelAppointmentActivity activity = Robolectric.buildActivity(TravelAppointmentActivity.class, intent).setup().get();
        cell(activity, 0).performClick();
        submit(activity);
        // Even without companions the free booking goes through to the result page.
        assertEquals(AppointResultActivity.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
    }
}
