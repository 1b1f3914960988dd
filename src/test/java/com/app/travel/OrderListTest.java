/*
 * Tests the "my orders" list. open builds the list screen and waits until the adapter holds
 * exactly the given number of rows. row idles the main looper and finds a view inside the holder
 * bound at an adapter position, and state reads that row's state label. The tests cover the empty
 * page, paging with a failed page asked for again, cancelling with a reason, deleting, opening a
 * detail, and paying an unpaid row through the pay sheet.
 */
package com.app.travel;

import static com.app.travel.TravelOrderTests.book;
import static com.app.travel.TravelOrderTests.context;
import static com.app.travel.TravelOrderTests.day;
import static com.app.travel.TravelOrderTests.text;
import static com.app.travel.TravelOrderTests.travel;
import static com.app.travel.TravelOrderTests.verified;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.travel.activity.OrderDetailActivity;
import com.app.travel.activity.OrderListActivity;
import com.app.travel.model.AppointmentResult;
import com.app.xingyoushenzhou.AppTestSupport;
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

/** Job 14: my orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.backend();
    }

    @After
    public void resetARouter() {
        ARouter.getInstance().destroy();
    }

    private static RecyclerView open(int rows) throws InterruptedException {
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.activity_orderList_recyclerView);
        // The wait is for an exact count, so the caller must know how many rows the first load
        // brings; for example, 10 of 11 orders.
        AppTestSupport.waitFor("the orders", () -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static View row(RecyclerView list, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition returns null for positions not laid out, so pending
        // layout is run first.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String state(RecyclerView list, int position) {
        return ((TextView) row(list, position, R.id.item_orderList_state)).getText().toString();
    }

    @Test
    public void noOrdersShowTheEmptyPage() throws Exception {
        verified("13950000021");
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // With no orders, the decor view must come to hold the empty page's text "还木有订单呦～".
        AppTestSupport.waitFor("the empty page", () -> text(activity.getWindow().getDecorView(), "还木有订单呦～") != null);
    }

    @Test
    public void pagesLoadOnAndARowIsCancelledWithAReasonThenDeletedOrOpened() throws Exception {
        verified("13950000022");
        // Eleven free bookings on days 1 to 11 are one more than the first load of 10 rows, which
        // forces a second page.
        for (int i = 1; i <= 11; i++) {
            book(2, day(i));
        }
        RecyclerView list = open(10);
        shadowOf(Looper.getMainLooper()).idle();
        // The helper is given the list after its first page; the wait that follows expects the
        // eleventh row to arrive.
        AppTestSupport.failedPageIsAskedForAgain(list);
        AppTestSupport.waitFor("the second page", () -> list.getAdapter().getItemCount() == 11);
        // Scrolling back to the top makes row 0 laid out again for the clicks below.
        list.scrollToPosition(0);

        assertEquals("预约成功", state(list, 0));
        ((TextView) row(list, 0, R.id.item_orderList_btn_operate)).performClick();
        // The cancel dialog lists reasons as texts. The one picked, "行程有变", must come back from
        // the backend as the order's reason.
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "行程有变").performClick();
        AppTestSupport.waitFor("the cancel", () -> "已取消".equals(state(list, 0)));
        int memberId = SPUserUtils.getCurrentUser(context()).getId();
        // The first order on the backend's page 1 is the one shown in row 0, which was just
        // cancelled.
        int id = travel().orderList(memberId, 1).blockingFirst().getResult().getList().get(0).getId();
        assertEquals("行程有变", travel().orderDetail(memberId, id, "0", "0").blockingFirst().getResult().getReason());

        ((TextView) row(list, 0, R.id.item_orderList_btn_operate)).performClick();
        // On a cancelled row the operate button deletes the order, so the list drops from 11 to 10
        // rows. Backend pages 1 and 2 together must then hold 10 orders.
        AppTestSupport.waitFor("the delete", () -> list.getAdapter().getItemCount() == 10);
        assertEquals(10, travel().orderList(memberId, 1).blockingFirst().getResult().getList().size()
                + travel().orderList(memberId, 2).blockingFirst().getResult().getList().size());

        // Tapping a row opens the detail with the backend's first order id under "oderId".
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = AppTestSupport.nextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(travel().orderList(memberId, 1).blockingFirst().getResult().getList().get(0).getId(),
                detail.getIntExtra("oderId", 0));
    }

    @Test
    public void anUnpaidRowPaysThroughTheSheetAndWeChatsSuccessMarksItBooked() throws Exception {
        verified("13950000023");
        // Booking scenic 1 gives a single order that waits for 30.00.
        AppointmentResult unpaid = book(1, day(1));
        RecyclerView list = open(1);
        assertEquals("待支付", state(list, 0));

        row(list, 0, R.id.item_orderList_btn_pay).performClick();
        // The pay sheet must show the amount due as "应付金额¥30.00".
        assertNotNull(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "应付金额¥30.00"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_btn).performClick();
        AppTestSupport.waitFor("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("待支付", state(list, 0));

        row(list, 0, R.id.item_orderList_btn_pay).performClick();
        // This time WeChat is chosen before paying.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_cb_wechat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_btn).performClick();
        // The order is marked paid before the success event, so the reload finds it booked.
        AppTestSupport.backend().markPaid(unpaid.getOrderId());
        EventBus.getDefault().post(new WXPaySuccessEvent());
        // There is no wait here. state idles the main looper, so the row's refresh must have
        // finished by then.
        assertEquals("预约成功", state(list, 0));
    }
}
