/*
 * Checks the VIP web page and its JavaScript bridge under Robolectric. The page must load the
 * membership URL with the member's id and token. A toRecharge call on the bridge, made from a
 * non-main thread, must open the pay sheet. An Alipay attempt must end in a failure toast while
 * the screen stays open. Once the backend marks the order paid, a WeChat success event must finish
 * the screen with RESULT_OK, and the stored user must carry the order's VIP level.
 */
package com.app.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.BottomSheetDialog;
import android.widget.RadioButton;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.person.web.KTVipActivity;
import com.app.xingyoushenzhou.AppTestSupport;
import com.tencent.smtt.sdk.WebView;
import com.zalviria.common.api.Api;
import com.zalviria.common.bean.User;
import com.zalviria.common.event.WXPaySuccessEvent;
import com.zalviria.common.router.IPersonService;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.TokenUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 22: the VIP page, its JS bridge "xysz" and the pay sheet. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @After
    public void resetARouter() {
        ARouter.getInstance().destroy();
    }

    @Test
    public void theBridgeOpensThePaySheetAndAPaymentReturnsOk() throws Exception {
        User user = AppTestSupport.login("13960000002");
        ARouter.getInstance().navigation(IPersonService.class).jumpToVip();
        KTVipActivity vip = PersonTestSupport.started(KTVipActivity.class);
        // The SDK's WebView holds a platform WebView as its first child. Robolectric's shadow of
        // that inner view records the loaded URLs and the registered JavaScript interfaces.
        android.webkit.WebView page = (android.webkit.WebView) ((WebView) vip.findViewById(R.id.activity_vip_webView)).getChildAt(0);
        assertEquals(Api.BASE_URL + "/web/huiyuan.html?memberId=" + user.getId() + "&token=" + TokenUtils.getToken(vip),
                shadowOf(page).getLastLoadedUrl());

        // The page's button: the bridge is called on a thread of its own, with the page's order.
        KTVipActivity.JSHook bridge = (KTVipActivity.JSHook) shadowOf(page).getJavascriptInterface("xysz");
        // vipOrder yields three strings that go to toRecharge in order. The first is the order id
        // marked paid later, and the third is parsed as the expected VIP level.
        String[] order = AppTestSupport.vipOrder(user.getId());
        Thread js = new Thread(() -> bridge.toRecharge(order[0], order[1], order[2]));
        // An exception on another thread does not fail the test by itself. The handler stores it
        // in a one-element array, and the test asserts that it is still null after join.
        Throwable[] thrown = new Throwable[1];
        js.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        js.start();
        js.join();
        assertNull("the bridge's thread failed", thrown[0]);
        AppTestSupport.waitFor("the pay sheet", () -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((RadioButton) sheet.findViewById(R.id.dialog_pay_cb_alipay)).setChecked(true);
        sheet.findViewById(R.id.dialog_pay_btn).performClick();
        // In tests the Alipay path ends with the failure toast, so the VIP screen must still be
        // open afterwards.
        AppTestSupport.waitFor("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(vip.isFinishing());

        // Only a test marks the order paid; WeChat's success then reloads the user and answers OK.
        AppTestSupport.backend().markPaid(order[0]);
        // markPaid comes first, so the user reloaded on this event already carries the new VIP
        // level.
        EventBus.getDefault().post(new WXPaySuccessEvent());
        AppTestSupport.waitFor("the result", vip::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
        assertEquals(Integer.parseInt(order[2]), SPUserUtils.getCurrentUser(vip).getVipLevel());
    }
}
