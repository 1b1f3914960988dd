/*
 * Covers OrderDetailActivity's choice of fragment for each order state. open builds the activity
 * with the order's id, and page idles the main looper before reading the fragment in the
 * container, so each wait checks again after pending transactions have run. Orders are made for a
 * verified member through TravelOrderTests.book. States the backend cannot reach in a test are set
 * by calling the private replaceState with hand-built OrderDetailBeans. The last test holds back
 * the detail request until the activity is stopped, and checks that the answer still shows when
 * the screen comes back.
 */
package com.app.travel;

import static com.app.travel.TravelOrderTests.book;
import static com.app.travel.TravelOrderTests.context;
import static com.app.travel.TravelOrderTests.day;
import static com.app.travel.TravelOrderTests.travel;
import static com.app.travel.TravelOrderTests.verified;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.travel.activity.OrderDetailActivity;
import com.app.travel.fragment.OrderAppointmentFragment;
import com.app.travel.fragment.OrderCancelFragment;
import com.app.travel.fragment.OrderCloseFragment;
import com.app.travel.fragment.OrderFinishFragment;
import com.app.travel.fragment.OrderOutDateFragment;
import com.app.travel.fragment.OrderWaitingPayFragment;
import com.app.travel.model.AppointmentResult;
import com.app.travel.model.OrderDetailBean;
import com.app.xingyoushenzhou.AppTestSupport;
import com.google.gson.Gson;
import com.zalviria.common.event.WXPaySuccessEvent;
import com.zalviria.common.utils.SPUserUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

/** Job 15: an order's detail, one page for each state. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.backend();
    }

    @After
    public void resetARouter() {
        ARouter.getInstance().destroy();
    }

    private static OrderDetailActivity open(int id) {
        // The activity reads the order's id from the "oderId" extra. The list and result pages are
        // asserted to send the same key.
        Intent intent = new Intent(context(), OrderDetailActivity.class).putExtra("oderId", id);
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    private static Fragment page(OrderDetailActivity activity) {
        // Fragment transactions run through the main looper, so idling first lets a replace
        // committed by an answer take effect before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_orderDetail_container);
    }

    private static String text(OrderDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anUnpaidOrderCountsDownPaysAndTurnsBookedOnWeChatsSuccess() throws Exception {
        verified("13950000031");
        // Booking scenic 1 for tomorrow gives an unpaid order, whose pay button reads 30.00.
        AppointmentResult unpaid = book(1, day(1));
        OrderDetailActivity activity = open(unpaid.getId());
        AppTestSupport.waitFor("the unpaid page", () -> page(activity) instanceof OrderWaitingPayFragment);
        // The order was just created and time passes during the test, so the countdown may read
        // either 15 or 14 minutes, with any seconds.
        assertTrue(text(activity, R.id.fragment_orderWaitingPay_tv_countDown).matches("请在1[45]:\\d\\d内完成支付"));
        assertEquals(unpaid.getOrderId(), text(activity, R.id.fragment_orderWaitingPay_orderId));
        assertEquals("立即支付 ¥30.00", text(activity, R.id.fragment_orderWaitingPay_btn_pay));

        activity.findViewById(R.id.fragment_orderWaitingPay_btn_pay).performClick();
        // No method is chosen, so the sheet takes the Alipay path. In tests that ends with the
        // failure toast, and the page stays unpaid.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_btn).performClick();
        AppTestSupport.waitFor("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page(activity) instanceof OrderWaitingPayFragment);

        // The order is marked paid before the success event, so the reload that the event triggers
        // finds it booked.
        AppTestSupport.backend().markPaid(unpaid.getOrderId());
        EventBus.getDefault().post(new WXPaySuccessEvent());
        AppTestSupport.waitFor("the booked page", () -> page(activity) instanceof OrderAppointmentFragment);
    }

    @Test
    public void aBookedOrderShowsItsQrCodeAndDialsServiceAndOnceCancelledItsReason() throws Exception {
        verified("13950000032");
        // Scenic 2 books without payment, so the order opens straight on the booked page with its
        // QR code and no pay button.
        AppointmentResult booked = book(2, day(1));
        OrderDetailActivity activity = open(booked.getId());
        AppTestSupport.waitFor("the booked page", () -> page(activity) instanceof OrderAppointmentFragment);
        assertNotNull(((ImageView) activity.findViewById(R.id.fragment_orderAppointment_img_qrCode)).getDrawable());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_orderAppointment_btn_pay).getVisibility());

        ((Toolbar) activity.findViewById(R.id.activity_orderDetail_toolbar)).getMenu()
                .performIdentifierAction(R.id.menu_order_detail, 0);
        // The toolbar menu item starts a dial intent for the service number, not a call.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // The cancel goes straight to the backend with a reason, and a new screen is opened to
        // load the cancelled state.
        travel().orderCancel(SPUserUtils.getCurrentUser(context()).getId(), booked.getId(), "天气原因").blockingFirst();
        OrderDetailActivity cancelled = open(booked.getId());
        AppTestSupport.waitFor("the cancelled page", () -> page(cancelled) instanceof OrderCancelFragment);
        assertEquals("取消原因：天气原因", text(cancelled, R.id.fragment_orderAppointment_reason));
        assertEquals("再次预定", text(cancelled, R.id.fragment_orderAppointment_btn_pay));
        cancelled.findViewById(R.id.fragment_orderAppointment_btn_pay).performClick();
        // "再次预定" (book again) on the cancelled page starts a screen for scenic 2, the spot the
        // order was for.
        assertEquals(2, AppTestSupport.nextStartedActivity().getIntExtra("id", 0));
    }

    /** States the backend only reaches with time (verified, expired, closed): the page each gets. */
    @Test
    public void finishedExpiredAndClosedOrdersGetTheirPages() throws Exception {
        verified("13950000033");
        // Id 0 is passed, and this screen serves only as the host for the replaceState calls
        // below.
        OrderDetailActivity activity = open(0);
        // replaceState is private and takes an OrderDetailBean; reflection lets the test hand it
        // any state without a backend round trip.
        Method replaceState = OrderDetailActivity.class.getDeclaredMethod("replaceState", OrderDetailBean.class);
        replaceState.setAccessible(true);
        // Each row holds the state, the countDown, the expected fragment class and the expected
        // text of the shared button. For example, state 1 gives the finished page with "发布动态", and
        // states 4 and -1 both give the closed page.
        Object[][] cases = {{1, 0, OrderFinishFragment.class, "发布动态"}, {3, 0, OrderOutDateFragment.class, "再次预定"},
                {4, 0, OrderCloseFragment.class, "再次预定"}, {-1, 0, OrderCloseFragment.class, "再次预定"}};
        for (Object[] c : cases) {
            // Gson's fromJson parses leniently, so the unquoted keys and single-quoted strings in
            // this JSON are accepted.
            replaceState.invoke(activity, new Gson().fromJson("{orderId:'XY1', money:30, useTime:'2030-01-02 00:00:00',"
                    + "createDate:'2030-01-01 10:00:00', peopleNumber:1, state:" + c[0] + ", countDown:" + c[1]
                    + ", scenic:{id:1, name:'故宫博物院', pic:'a,b', city:'北京市', price:60, juli:3.5}, contactsList:[]}",
                    OrderDetailBean.class));
            assertEquals(c[2], page(activity).getClass());
            assertEquals(c[3], text(activity, R.id.fragment_orderAppointment_btn_pay));
            // The QR code is checked for every page except the closed one.
            if (c[2] != OrderCloseFragment.class) {
                assertNotNull(((ImageView) activity.findViewById(R.id.fragment_orderAppointment_img_qrCode)).getDrawable());
            }
        }
        // After the loop the closed page is showing, and money 30 appears as "¥30.0", with one
        // decimal place.
        assertEquals("应付金额 ¥30.0", text(activity, R.id.fragment_orderAppointment_commonMoney));
    }

    @Test
    public void anOrderAnsweredWhileTheScreenIsAwayShowsOnReturn() throws Exception {
        verified("13950000034");
        AppointmentResult unpaid = book(1, day(1));
        // The returned latch keeps the next ORDER_DETAIL request from being answered until it is
        // counted down.
        CountDownLatch answer = AppTestSupport.holdNextRequest(com.app.travel.service.Api.ORDER_DETAIL);
        Intent intent = new Intent(context(), OrderDetailActivity.class).putExtra("oderId", unpaid.getId());
        ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup();
        // Pausing, saving state and stopping first means the answer lands after the state is
        // saved, when a plain fragment commit is not allowed.
        controller.pause().saveInstanceState(new Bundle()).stop();
        answer.countDown();
        // page must become non-null while the activity is still stopped, meaning the answer was
        // handled instead of being lost.
        AppTestSupport.waitFor("the answer", () -> page(controller.get()) != null);
        controller.start().resume();
        // After start and resume, the unpaid order's page is still the one in the container.
        assertTrue(page(controller.get()) instanceof OrderWaitingPayFragment);
    }
}
