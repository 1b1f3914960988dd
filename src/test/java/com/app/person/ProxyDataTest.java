/*
 * Tests the agent data screen for seed member 1 with Robolectric's native graphics. Before each
 * test a fresh invitee registers through member 1's invite page, logs in and has a VIP order
 * marked paid, and then the agent logs in and the screen is opened, kept in proxy with its money
 * view. The tests read the totals, report and dialogs, open the promoted-members list and
 * earnings, and withdraw with a picked payment-code picture. They also check that the chosen code
 * kind survives the screen being recreated, and fill the withdrawal records past one page.
 */
package com.app.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.person.activity.MyInviteActivity;
import com.app.person.dialog.PaymentCodeDialog;
import com.app.person.proxy.EarnsActivity;
import com.app.person.proxy.ProxyDataActivity;
import com.app.person.proxy.WithDraw2Activity;
import com.app.person.proxy.WithDrawActivity;
import com.app.person.proxy.WithDrawApplyActivity;
import com.app.person.service.PersonService;
import com.app.xingyoushenzhou.AppTestSupport;
import com.facebook.drawee.drawable.ArrayDrawable;
import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalviria.common.api.RetrofitManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Job 25: an agent's data — totals, report, dialogs, withdrawal and its records. Seed member 1 is the agent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProxyDataTest {
    private static int invitees;
    private ProxyDataActivity proxy;
    private TextView money;

    @Before
    public void anInviteeBuysVip() throws Exception {
        // Called only for its side effect, before PersonTestSupport builds URLs from the backend.
        AppTestSupport.backend();
        // The post-increment uses the old count. The first run registers a number ending in 0, the
        // next one ending in 1, and so on.
        PersonTestSupport.inviteeBuysVip(1, "1396000002" + invitees++);
        // The agent logs in last so that the agent, not the invitee, is the current user when the
        // screen opens.
        AppTestSupport.login("13800000001");
        ARouter.getInstance().build("/person/proxy_data").navigation();
        proxy = PersonTestSupport.started(ProxyDataActivity.class);
        money = proxy.findViewById(R.id.activity_proxyData_money);
    }

    @After
    public void resetARouter() {
        ARouter.getInstance().destroy();
    }

    /**
     * Returns null until row 0 is bound, so this helper can serve as a waitFor condition.
     */
    private static String first(RecyclerView list, int id) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        return row == null ? null : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /** Whether a drawee's drawable tree holds a decoded picture. */
    private static boolean showsBitmap(Drawable drawable) {
        // Walks the drawable tree. Each layer of an ArrayDrawable is checked in turn, a
        // ForwardingDrawable is followed to its current drawable, and only a BitmapDrawable
        // holding a bitmap counts. Placeholders and empty layers therefore give false.
        if (drawable instanceof ArrayDrawable) {
            for (int i = 0; i < ((ArrayDrawable) drawable).getNumberOfLayers(); i++) {
                if (showsBitmap(((ArrayDrawable) drawable).getDrawable(i))) {
                    return true;
                }
            }
        }
        if (drawable instanceof ForwardingDrawable) {
            return showsBitmap(drawable.getCurrent());
        }
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null;
    }

    @Test
    public void totalsReportDialogsAndTheInvitedMembersEarnings() throws Exception {
        // The total is loaded once the money text starts with the currency prefix.
        AppTestSupport.waitFor("the totals", () -> money.getText().toString().startsWith("¥ "));
        assertTrue(((TextView) proxy.findViewById(R.id.activity_proxyData_numbers)).getText().toString().endsWith("人  查看"));
        assertEquals(View.VISIBLE, proxy.findViewById(R.id.activity_proxyData_bottom).getVisibility());
        RecyclerView report = proxy.findViewById(R.id.activity_proxyData_recyclerView);
        AppTestSupport.waitFor("the report", () -> first(report, R.id.item_proxy_date) != null);

        proxy.findViewById(R.id.activity_proxyData_myAward).performClick();
        // The award link shows an AlertDialog and tv2 shows another dialog. Each is dismissed so
        // that the next latest-dialog check sees a new one.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ShadowDialog.getLatestDialog().dismiss();
        proxy.findViewById(R.id.activity_proxyData_tv2).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        proxy.findViewById(R.id.activity_proxyData_tv6).performClick();
        // tv6 opens the invite screen in its agent form, with its own title and pager.
        MyInviteActivity invite = PersonTestSupport.started(MyInviteActivity.class);
        assertEquals("推广会员", ((TextView) invite.findViewById(R.id.activity_myInvite_title)).getText().toString());
        Fragment tabs = invite.getSupportFragmentManager().findFragmentById(R.id.activity_myInvite_container);
        String tag = "android:switcher:" + R.id.fragment_proxyInvite_viewPager + ":0";
        AppTestSupport.waitFor("the members who bought VIP", () -> tabs.getChildFragmentManager().findFragmentByTag(tag) != null
                && first(tabs.getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.fragment_invite_recyclerView),
                R.id.item_invite_money) != null);
        View list = tabs.getChildFragmentManager().findFragmentByTag(tag).getView();
        // The invitee's VIP purchase must show on the first row as earnings of 20.70.
        assertEquals("收益¥20.70", first(list.findViewById(R.id.fragment_invite_recyclerView), R.id.item_invite_money));

        list.findViewById(R.id.fragment_invite_btn).performClick();
        RecyclerView earns = PersonTestSupport.started(EarnsActivity.class).findViewById(R.id.activity_earns_recyclerView);
        // The earnings screen must list the same amount, with the membership-purchase type.
        AppTestSupport.waitFor("the earnings", () -> "收益¥20.70".equals(first(earns, R.id.item_earns_money)));
        assertEquals("开通会员", first(earns, R.id.item_earns_type));
    }

    @Test
    public void withdrawWithANewPaymentCodeThenWithTheOneOnFile() throws Exception {
        // The wait needs a non-zero total, since a zero total leaves nothing to withdraw. Length
        // over 2 also rules out a text still being filled in.
        AppTestSupport.waitFor("the totals", () -> money.getText().length() > 2 && !"¥ 0.00".equals(money.getText().toString()));
        // The withdraw flow runs with storage write permission already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        proxy.findViewById(R.id.activity_proxyData_withDraw).performClick();
        AppTestSupport.waitFor("the payment code dialog", () -> ShadowDialog.getLatestDialog() instanceof PaymentCodeDialog);
        // Choosing the WeChat code option must start an ACTION_PICK album intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_payment_rl_wechat).performClick();

        Intent album = AppTestSupport.nextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // An 8 by 8 RGB PNG is written to the app's files dir, and its file URI is returned as the
        // picked picture.
        File code = new File(RuntimeEnvironment.getApplication().getFilesDir(), "code.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", code);
        // receiveResult delivers the album result to the agent screen, which must then start the
        // apply screen.
        shadowOf(proxy).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(code)));
        WithDrawApplyActivity apply = PersonTestSupport.started(WithDrawApplyActivity.class);
        assertEquals(0, apply.getIntent().getIntExtra("function", -1));
        assertEquals("提现至微信账户", ((TextView) apply.findViewById(R.id.activity_withdrawApply_account)).getText().toString());
        SimpleDraweeView shown = apply.findViewById(R.id.activity_withdrawApply_code);
        // Waits until the picked file has been decoded and shown by the drawee.
        AppTestSupport.waitFor("the payment code's picture", () -> showsBitmap(shown.getTopLevelDrawable()));
        apply.findViewById(R.id.activity_withdrawApply_btn).performClick();
        AppTestSupport.waitFor("the withdrawal", apply::isFinishing);
        // After the withdrawal, the agent screen's total must read zero.
        AppTestSupport.waitFor("the totals again", () -> "¥ 0.00".equals(money.getText().toString()));

        // With a code now on file, withdraw goes straight to the second withdraw screen. It passes
        // the stored picture path and type 1 for WeChat, while the Alipay choice in the next test
        // gives 2.
        proxy.findViewById(R.id.activity_proxyData_withDraw).performClick();
        WithDraw2Activity again = PersonTestSupport.started(WithDraw2Activity.class);
        assertEquals(code.getPath(), again.getIntent().getStringExtra("pic"));
        assertEquals(1, again.getIntent().getIntExtra("type", 0));

        ((Toolbar) proxy.findViewById(R.id.activity_proxyData_toolbar)).getMenu().performIdentifierAction(R.id.menu_withDraw_record, 0);
        // The menu item opens the records. The newest record must be pending and going to the
        // WeChat account.
        RecyclerView records = PersonTestSupport.started(WithDrawActivity.class).findViewById(R.id.activity_withDraw_recyclerView);
        AppTestSupport.waitFor("the record", () -> first(records, R.id.item_withDraw_state) != null);
        assertEquals("提现中", first(records, R.id.item_withDraw_state));
        assertEquals("转至微信账户", first(records, R.id.item_withDraw_account));
    }

    @Test
    public void theCodeKindChosenOutlivesTheScreenBeingRecreatedDuringThePick() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        proxy.findViewById(R.id.activity_proxyData_withDraw).performClick();
        AppTestSupport.waitFor("the payment code dialog", () -> ShadowDialog.getLatestDialog() instanceof PaymentCodeDialog);
        // This time Alipay is chosen before the album opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_payment_rl_alipay).performClick();
        Intent album = AppTestSupport.nextStartedActivity();

        // The state is saved and a new instance is built from it, as when the screen is recreated
        // while the album is open. The result then goes to the new instance.
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(proxy, saved);
        ProxyDataActivity recreated = Robolectric.buildActivity(ProxyDataActivity.class, proxy.getIntent()).setup(saved).get();
        File code = new File(RuntimeEnvironment.getApplication().getFilesDir(), "code.png");
        shadowOf(recreated).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(code)));
        // The new instance never saw the Alipay click, so type 2 can only come from the saved
        // state.
        assertEquals(2, PersonTestSupport.started(WithDrawApplyActivity.class).getIntent().getIntExtra("type", 0));
    }

    @Test
    public void aRecordsPageThatFailedToLoadIsAskedForAgain() throws Exception {
        // Eleven withdrawals, one more than a page. Each round after the first adds a fresh
        // invitee's earnings and logs the agent in again. For example, with invitees at 3 and i at
        // 1, the phone is "139600003" + 44.
        for (int i = 0; i < 11; i++) {
            if (i > 0) {
                PersonTestSupport.inviteeBuysVip(1, "139600003" + (10 + i + 11 * invitees));
                AppTestSupport.login("13800000001");
            }
            // The withdrawal goes straight to the backend for member 1 and blocks until it
            // answers.
            RetrofitManager.getInstance(RuntimeEnvironment.getApplication()).create(PersonService.class).withDraw(1, 1, "code").blockingFirst();
        }
        ((Toolbar) proxy.findViewById(R.id.activity_proxyData_toolbar)).getMenu().performIdentifierAction(R.id.menu_withDraw_record, 0);
        RecyclerView records = PersonTestSupport.started(WithDrawActivity.class).findViewById(R.id.activity_withDraw_recyclerView);
        // The check is at least ten rather than exactly ten, because earlier tests in this class
        // may also have left records for member 1.
        AppTestSupport.waitFor("my records", () -> records.getAdapter() != null && records.getAdapter().getItemCount() >= 10);
        AppTestSupport.failedPageIsAskedForAgain(records);
    }
}
