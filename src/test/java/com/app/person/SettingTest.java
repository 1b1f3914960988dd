/*
 * Drives the settings screen end to end under Robolectric against the test backend. It opens the
 * screen through the person service route and feeds a picked city back as an activity result. It
 * then follows the account and about rows and confirms a logout. The test instance is on the
 * default EventBus only around the logout click, so the loggedIn field records the login state
 * that the logout broadcasts. Each test logs in first and tears ARouter down afterwards.
 */
package com.app.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.citypicker.model.City;
import com.app.person.activity.AboutActivity;
import com.app.person.activity.BindActivity;
import com.app.person.activity.SettingActivity;
import com.app.xingyoushenzhou.AppTestSupport;
import com.zalviria.common.event.OnLoginStateChangedEvent;
import com.zalviria.common.router.IPersonService;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.TokenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 21: settings — address, real name, account, about, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * Boxed, so it stays null until an OnLoginStateChangedEvent arrives. assertFalse on a null
     * Boolean throws when unboxing instead of passing, so the last assertion also proves that the
     * event came.
     */
    private Boolean loggedIn;

    @Before
    public void logIn() throws Exception {
        AppTestSupport.backend();
        AppTestSupport.login("13960000001");
    }

    @After
    public void resetARouter() {
        // ARouter is a process-wide singleton; destroying it after each test lets the next test
        // start it afresh.
        ARouter.getInstance().destroy();
    }

    @Subscribe
    public void onEvent(OnLoginStateChangedEvent event) {
        // EventBus calls this subscriber for each posted OnLoginStateChangedEvent while the test
        // is registered, and keeps only the latest isLogin value.
        loggedIn = event.isLogin;
    }

    @Test
    public void addressRowsAndLogout() throws Exception {
        ARouter.getInstance().navigation(IPersonService.class).jumpToSetting();
        SettingActivity setting = PersonTestSupport.started(SettingActivity.class);
        TextView position = setting.findViewById(R.id.activity_setting_tv_position);

        City city = new City();
        city.setCity("杭州市");
        // Request code 100 with a City under the "result" extra stands for the city picker
        // returning. The screen must then show the city and save it into the stored user.
        shadowOf(setting).callOnActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("result", city));
        AppTestSupport.waitFor("the address saved", () -> "杭州市".equals(position.getText().toString()));
        assertEquals("杭州市", SPUserUtils.getCurrentUser(setting).getAddress());

        setting.findViewById(R.id.activity_setting_account).performClick();
        assertEquals(BindActivity.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.activity_setting_about).performClick();
        AboutActivity about = PersonTestSupport.started(AboutActivity.class);
        assertEquals("行游神州", ((TextView) about.findViewById(R.id.activity_about_name)).getText().toString());

        // Registered only now, so that only the logout's event reaches onEvent. It is unregistered
        // before the assertions.
        EventBus.getDefault().register(this);
        setting.findViewById(R.id.activity_setting_exit).performClick();
        // The latest dialog is the logout confirmation; its second button carries out the logout,
        // which then finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_second).performClick();
        AppTestSupport.waitFor("the logout", setting::isFinishing);
        EventBus.getDefault().unregister(this);
        assertNull(SPUserUtils.getCurrentUser(setting));
        // The token may be cleared to null or to an empty string; either counts as logged out.
        assertTrue(TokenUtils.getToken(RuntimeEnvironment.getApplication()) == null
                || TokenUtils.getToken(RuntimeEnvironment.getApplication()).isEmpty());
        assertFalse(loggedIn);
    }
}
