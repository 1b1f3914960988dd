/*
 * Tests the Mine tab hosted in a bare BaseActivity, both logged out and logged in. setUp starts
 * the backend and registers the test on EventBus, so onUnread records the unread count the tab
 * posts. Teardown unregisters the test and takes the host screen through pause, stop and destroy
 * so that screen stops hearing events, then tears down ARouter. Every test must call show(),
 * because teardown reads the controller it sets. The logged-in tests check the user's counts, the
 * QR code dialog and its copy to the clipboard, and activating a card from the capture screen's
 * result.
 */
package com.app.xingyoushenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.login.activity.LoginActivity;
import com.app.person.service.PersonService;
import com.app.xingyoushenzhou.dialog.QRCodeDialog;
import com.app.xingyoushenzhou.fragment.MineFragment;
import com.xys.libzxing.zxing.activity.CaptureActivity;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.bean.User;
import com.zalviria.common.event.OnUnReadMsgCountEvent;
import com.zalviria.common.utils.SPUserUtils;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab, logged out and logged in, with its QR code dialog and card activation. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Starts at -1 until an OnUnReadMsgCountEvent arrives, so a missing event fails the count
     * check instead of passing as 0.
     */
    private int unread = -1;
    /**
     * Set by show() and used in teardown; a test that never calls show() throws
     * NullPointerException there.
     */
    private ActivityController<Host> host;

    /** A plain screen holding the Mine tab, as the home screen does. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // setTheme applies only to views inflated later, so it comes before super.onCreate and
            // the fragment.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            // commitNow adds the fragment synchronously, so its views exist by the time setup()
            // returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment(), "mine").commitNow();
        }

        @Override
        public View needOffSet() {
            return null;
        }
    }

    /** The Mine tab on a new screen, closed after the test (while resumed it hears EventBus). */
    private Host show() {
        host = Robolectric.buildActivity(Host.class).setup();
        return host.get();
    }

    @Before
    public void setUp() {
        AppTestSupport.backend();
        // Registration comes before any screen is built, so events posted while the tab starts are
        // caught.
        EventBus.getDefault().register(this);
    }

    @After
    public void resetARouter() {
        EventBus.getDefault().unregister(this);
        host.pause().stop().destroy();
        ARouter.getInstance().destroy();
    }

    @Subscribe
    public void onUnread(OnUnReadMsgCountEvent event) {
        unread = event.count;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOut_anEntryLeadsToLogin() throws Exception {
        // Clearing the saved user makes the tab show its logged-out layout.
        SPUserUtils.loginOut(context);
        Host host = show();
        assertEquals(View.VISIBLE, host.findViewById(R.id.fragment_mine_cl_loginOut).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.fragment_mine_cl_loginIn).getVisibility());

        // The order entry, tapped while logged out, routes to login. ARouter posts the start
        // later, hence nextStartedActivity.
        host.findViewById(R.id.fragment_mine_tv_order).performClick();
        Intent next = AppTestSupport.nextStartedActivity();
        assertNotNull("login was opened", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedIn_showsTheUserCountsAndUnreadMessages() throws Exception {
        // Two members are created. The fan follows the star through focus, then the star logs in
        // again so the current user and token are the star's. This gives 1 fan and 0 follows.
        User star = AppTestSupport.login("13920000011");
        User fan = AppTestSupport.login("13920000012");
        RetrofitManager.getInstance(context).create(PersonService.class).focus(fan.getId(), star.getId()).blockingFirst();
        AppTestSupport.login("13920000011");

        Host host = show();
        // The nickname appears only after the user request answers on the main looper.
        AppTestSupport.waitFor("the user", () -> star.getNickName().equals(text(host, R.id.fragment_mine_tv_nickname)));
        assertEquals(View.VISIBLE, host.findViewById(R.id.fragment_mine_cl_loginIn).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.fragment_mine_cl_loginOut).getVisibility());
        assertEquals("1", text(host, R.id.fragment_mine_tv_fans));
        assertEquals("0", text(host, R.id.fragment_mine_tv_focus));
        assertEquals("开通会员", text(host, R.id.fragment_mine_tv_vip_grade));
        // The tab posted the unread count on EventBus, and onUnread stored it.
        assertEquals(3, unread);
        assertEquals(1, ((BGABanner) host.findViewById(R.id.fragment_mine_banner)).getItemCount()); // 申请代理
    }

    @Test
    public void qrCodeDialogShowsTheInviteCodeAndCopiesItsLink() throws Exception {
        User user = AppTestSupport.login("13920000013");
        Host host = show();
        host.findViewById(R.id.fragment_mine_tv_creditCard).performClick();
        // The dialog opens asynchronously. The test waits until the latest dialog is a
        // QRCodeDialog rather than some earlier one.
        AppTestSupport.waitFor("the dialog", () -> ShadowDialog.getLatestDialog() instanceof QRCodeDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("送你1张免费门票 扫码即刻获取", ((TextView) dialog.findViewById(R.id.dialog_qrcode_intro)).getText().toString());
        assertEquals(user.getNickName(), ((TextView) dialog.findViewById(R.id.dialog_qrcode_nickname)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.dialog_qrcode_img)).getDrawable());
        dialog.findViewById(R.id.dialog_qrcode_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts a URI on the clipboard whose query ends with this member's id.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getUri().toString().endsWith("memberId=" + user.getId()));
    }

    @Test
    public void scannedCardIsActivated() throws Exception {
        AppTestSupport.login("13920000014");
        Host host = show();
        host.findViewById(R.id.fragment_mine_tv_scan).performClick();
        // The capture screen is started for a result directly, with no wait, so it is read at
        // once.
        ShadowActivity.IntentForResult scan = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        // Hands back the capture result with the scanned code in the result extra, which the tab
        // sends off to activate the card.
        shadowOf(host).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "XYSZ20190002"));
        // The VIP grade text changes only once activation answers.
        AppTestSupport.waitFor("the VIP grade", () -> text(host, R.id.fragment_mine_tv_vip_grade).endsWith("会员到期"));
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
        // The activation also updates the saved current user, whose VIP level becomes 2.
        assertEquals(2, SPUserUtils.getCurrentUser(context).getVipLevel());
    }
}
