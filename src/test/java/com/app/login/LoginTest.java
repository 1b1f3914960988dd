/*
 * Robolectric tests for phone login. The phone is entered on LoginActivity and a code requested.
 * The code screen is opened from the intent that request starts, and codes are submitted until
 * login succeeds. Codes come from the SMS service's log lines or from the test backend, and the
 * intent's code_type tells the two paths apart. Screens are opened in order through open, which
 * pauses the one below. Teardown stops and destroys every screen, unregisters from EventBus, and
 * restores the RxJava schedulers and ARouter. Login-state events are collected in order and
 * compared with the expected sequence.
 */
package com.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.login.activity.InputSmsActivity;
import com.app.login.activity.LoginActivity;
import com.app.xingyoushenzhou.AppTestSupport;
import com.app.xingyoushenzhou.MineFragmentTest;
import com.zalviria.common.bean.User;
import com.zalviria.common.event.OnLoginStateChangedEvent;
import com.zalviria.common.router.ILoginService;
import com.zalviria.common.utils.SPUserUtils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Login: phone, then a code from the SMS service or the backend, then the code screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /** The get-code button is throttled (2 s) on the computation scheduler: tests move its clock. */
    private final TestScheduler clock = new TestScheduler();
    /**
     * isLogin of each OnLoginStateChangedEvent heard during the test, in order of arrival.
     */
    private final List<Object> events = new java.util.ArrayList<>();
    /** SMSSDK's handlers are static: every screen is closed after its test. */
    private final List<ActivityController<?>> screens = new java.util.ArrayList<>();

    @Before
    public void setUp() {
        AppTestSupport.backend();
        SPUserUtils.loginOut(RuntimeEnvironment.getApplication());
        // Every computation scheduler becomes the test clock, so throttled timers advance only
        // when a test moves it.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Registration lets onLogin record events. It is undone in teardown.
        EventBus.getDefault().register(this);
    }

    /** Opens a screen over the last one, which pauses (and so stops hearing SMSSDK) as in the app. */
    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // Only the top screen is running, so it is the only one that needs pausing.
        if (!screens.isEmpty()) {
            screens.get(screens.size() - 1).pause().stop();
        }
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    @After
    public void resetARouter() {
        // Only the top screen is still started, so it is paused and stopped. Then every screen is
        // destroyed, in the order opened.
        if (!screens.isEmpty()) {
            screens.get(screens.size() - 1).pause().stop();
        }
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        EventBus.getDefault().unregister(this);
        // Restores the default schedulers, undoing the clock handler installed in setUp.
        RxJavaPlugins.reset();
        ARouter.getInstance().destroy();
    }

    @Subscribe
    public void onLogin(OnLoginStateChangedEvent event) {
        events.add(event.isLogin);
    }

    private static <T extends View> T view(android.app.Activity a, int id) {
        return a.findViewById(id);
    }

    /** Types the phone and taps "get code"; returns the code screen's intent. */
    private Intent getCode(LoginActivity login, String phone) throws Exception {
        // The button becomes enabled once the phone is complete. The 10-digit case in the first
        // test shows it disabled.
        TextView et = view(login, R.id.activity_login_way_et_phone);
        et.setText(phone);
        assertTrue(view(login, R.id.activity_login_way_btn_getSms).isEnabled());
        view(login, R.id.activity_login_way_btn_getSms).performClick();
        // Advances past the 2 s throttle, so the click is acted on and the code screen is started.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        Intent next = AppTestSupport.nextStartedActivity();
        assertNotNull("the code screen was opened", next);
        assertEquals(InputSmsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("phone"));
        return next;
    }

    /**
     * Takes the last line logged under the SMSSDK tag, which must mention the phone. The code is
     * the text after its last space: a line ending in " 5831" yields "5831".
     */
    private static String smsServiceCode(String phone) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        String line = logs.get(logs.size() - 1).msg;
        assertTrue(line, line.contains(phone));
        return line.substring(line.lastIndexOf(' ') + 1);
    }

    private static void submit(InputSmsActivity screen, String code) {
        ((TextView) view(screen, R.id.activity_input_sms_code)).setText(code);
        view(screen, R.id.activity_input_sms_login).performClick();
    }

    @Test
    public void phoneAndSmsServiceCodeLogIn_thenTheMineTabShowsTheUser() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        TextView et = view(login, R.id.activity_login_way_et_phone);
        // Ten digits, one short of a phone number.
        et.setText("1391000000");
        assertFalse(view(login, R.id.activity_login_way_btn_getSms).isEnabled());
        Intent next = getCode(login, "13910000001");
        // "1001" marks a code from the SMS service.
        assertEquals("1001", next.getStringExtra("code_type"));

        InputSmsActivity screen = open(InputSmsActivity.class, next);
        assertTrue(((TextView) view(screen, R.id.activity_input_sms_phone)).getText().toString().contains("13910000001"));
        // Read before any submit, from the line logged when the code was requested.
        String code = smsServiceCode("13910000001");
        submit(screen, "0000"); // its codes never start with 0: the SMS service refuses it
        AppTestSupport.waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused code neither logs in nor closes the code screen.
        assertFalse(SPUserUtils.isLogin(login));
        assertFalse(screen.isFinishing());

        submit(screen, code);
        AppTestSupport.waitFor("the login", screen::isFinishing);
        User user = SPUserUtils.getCurrentUser(login);
        assertEquals("13910000001", user.getMobile());
        // Exactly one event, with login true.
        assertEquals(java.util.Collections.singletonList(true), events);
        assertTrue(login.isFinishing());

        // The Mine tab's host is opened afterwards, to show that the stored user's nickname
        // reaches it.
        TextView nickname = open(MineFragmentTest.Host.class, null).findViewById(com.app.xingyoushenzhou.R.id.fragment_mine_tv_nickname);
        AppTestSupport.waitFor("the user on the Mine tab", () -> user.getNickName().equals(nickname.getText().toString()));
    }

    @Test
    public void thirdSendGoesThroughTheBackend_whichChecksItsOwnCode() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        // The first two requests for the same phone go through the SMS service. The third comes
        // back as "1002", the backend path.
        assertEquals("1001", getCode(login, "13910000002").getStringExtra("code_type"));
        assertEquals("1001", getCode(login, "13910000002").getStringExtra("code_type"));
        Intent third = getCode(login, "13910000002");
        assertEquals("1002", third.getStringExtra("code_type"));
        // Asks the test backend for the code it issued to this phone.
        String code = AppTestSupport.backend().smsCode("13910000002");

        InputSmsActivity screen = open(InputSmsActivity.class, third);
        // An empty code is rejected at once with a toast, so no wait is needed.
        submit(screen, "");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Picks a six-digit code that is certain to differ from the real one.
        submit(screen, code.equals("000000") ? "000001" : "000000");
        AppTestSupport.waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SPUserUtils.isLogin(login));

        submit(screen, code);
        AppTestSupport.waitFor("the login", screen::isFinishing);
        assertEquals("13910000002", SPUserUtils.getCurrentUser(login).getMobile());
    }

    @Test
    public void bindPhoneModeHidesTheOtherLogins_andBindsTheWechatAccount() throws Exception {
        // Bind mode is started through ILoginService with an open id, a picture URL and a
        // nickname. The started intent is then opened as LoginActivity.
        ARouter.getInstance().navigation(ILoginService.class).jumpToBindPhone("wx-1391", "http://img.example/p.png", "微信昵称");
        Intent bind = AppTestSupport.nextStartedActivity();
        LoginActivity login = open(LoginActivity.class, bind);
        assertEquals("绑定手机号", ((TextView) view(login, R.id.activity_login_way_title)).getText().toString());
        assertEquals(View.GONE, view(login, R.id.activity_login_way_ll_other).getVisibility());
        assertEquals(View.GONE, view(login, R.id.activity_login_way_img_wechat).getVisibility());
        assertEquals(View.GONE, view(login, R.id.activity_login_way_tv_agreement).getVisibility());

        Intent next = getCode(login, "13910000003");
        // The open id is passed on to the code screen.
        assertEquals("wx-1391", next.getStringExtra("open_id"));
        InputSmsActivity screen = open(InputSmsActivity.class, next);
        submit(screen, smsServiceCode("13910000003"));
        AppTestSupport.waitFor("the login", screen::isFinishing);
        User user = SPUserUtils.getCurrentUser(login);
        // The bound user takes the WeChat nickname and picture.
        assertEquals("微信昵称", user.getNickName());
        assertEquals("http://img.example/p.png", user.getPic());
    }

    @Test
    public void wechatLoginReportsWechatIsNotInstalled() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        // Tapping the WeChat icon answers with a toast, so the test waits for any toast before
        // checking its text.
        view(login, R.id.activity_login_way_img_wechat).performClick();
        AppTestSupport.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("微信登录失败没有安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(SPUserUtils.isLogin(login));
    }
}
