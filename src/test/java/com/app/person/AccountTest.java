/*
 * Drives the person area's account screens under Robolectric. Each test logs a member in through
 * AppTestSupport, navigates through ARouter's IPersonService or a route path, then builds the
 * started activity with PersonTestSupport.started and checks its views or the stored user. Network
 * answers come back asynchronously, so each result is polled with AppTestSupport.waitFor instead
 * of being asserted right after a click. The binding screen is kept in a field so the teardown can
 * destroy it before ARouter is torn down.
 */
package com.app.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.person.activity.BindActivity;
import com.app.person.activity.CertificationActivity;
import com.app.person.activity.EditAccountActivity;
import com.app.person.activity.SettingActivity;
import com.app.person.persons.VisitorActivity;
import com.app.person.proxy.ProxyActivity;
import com.app.person.service.PersonService;
import com.app.person.web.WebViewActivity;
import com.app.xingyoushenzhou.AppTestSupport;
import com.tencent.smtt.sdk.WebView;
import com.zalviria.common.api.Api;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.bean.User;
import com.zalviria.common.router.IPersonService;
import com.zalviria.common.utils.SPUserUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 27: the web page, certification, account binding, editing the account, visitors, agent application. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /** SMSSDK's handlers are static: the binding screen is closed after its test. */
    private ActivityController<BindActivity> bindScreen;

    /**
     * Runs after every test. The bind screen is taken through pause, stop and destroy first, and
     * then ARouter's singleton is destroyed so the next test starts it afresh.
     */
    @After
    public void resetARouter() {
        // JUnit makes a new instance for each test and only the WeChat test sets this field, so
        // every other test sees null here.
        if (bindScreen != null) {
            bindScreen.pause().stop().destroy();
        }
        ARouter.getInstance().destroy();
    }

    /**
     * Casts the view to TextView. An id that names another view type throws ClassCastException,
     * and an id missing from the layout throws NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theWebPageAndTheTitledPages() throws Exception {
        AppTestSupport.login("13960000041");
        String url = Api.BASE_URL + "/web/yaoqing.html?memberId=1";
        // The service call only starts an intent. started() then takes that intent and creates the
        // activity, so the title and URL reach the screen as real intent extras.
        ARouter.getInstance().navigation(IPersonService.class).jumpToWebView(url, "推荐有礼");
        WebViewActivity web = PersonTestSupport.started(WebViewActivity.class);
        assertEquals("推荐有礼", text(web, R.id.activity_webView_title));
        // The first child of the SDK WebView is cast to the platform WebView so that its
        // Robolectric shadow can report the last URL passed to loadUrl.
        assertEquals(url, shadowOf((android.webkit.WebView) ((WebView) web.findViewById(R.id.activity_webView_webView)).getChildAt(0))
                .getLastLoadedUrl());

        // The visitors page and the agent-application page use the same title view id, so both are
        // read through that one id.
        ARouter.getInstance().navigation(IPersonService.class).jumpToVisitor();
        assertEquals("访客", text(PersonTestSupport.started(VisitorActivity.class), R.id.activity_personPage_title));
        // The agent-application page is reached by its route path rather than through
        // IPersonService.
        ARouter.getInstance().build("/person/proxy").navigation();
        assertEquals("申请代理", text(PersonTestSupport.started(ProxyActivity.class), R.id.activity_personPage_title));
    }

    @Test
    public void certificationAnswersOkAndTheSettingsShowIt() throws Exception {
        AppTestSupport.login("13960000042");
        // The settings screen is built directly so that it is the caller whose
        // startActivityForResult carries request code 7.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ARouter.getInstance().navigation(IPersonService.class).jumpToCertification(setting, 7);
        // The intent is only peeked at until it shows up. The next line's
        // getNextStartedActivityForResult then consumes it to build the certification screen.
        AppTestSupport.waitFor("the certification", () -> shadowOf(setting).peekNextStartedActivityForResult() != null);
        CertificationActivity certify = Robolectric.buildActivity(CertificationActivity.class,
                shadowOf(setting).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) certify.findViewById(R.id.activity_certification_name)).setText("张三");
        ((EditText) certify.findViewById(R.id.activity_certification_cardNumber)).setText("11010119900307");
        // A 14-digit card number is refused with a toast, and the screen must stay open.
        certify.findViewById(R.id.activity_certification_btn).performClick();
        AppTestSupport.waitFor("the refusal", () -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(certify.isFinishing());

        ((EditText) certify.findViewById(R.id.activity_certification_cardNumber)).setText("110101199003070011");
        // The 18-digit number is accepted. The screen finishes with RESULT_OK, and the stored
        // current user then has isReal set to 1.
        certify.findViewById(R.id.activity_certification_btn).performClick();
        AppTestSupport.waitFor("the certification", certify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(certify).getResultCode());
        assertEquals(1, SPUserUtils.getCurrentUser(certify).getIsReal());
        // The settings screen, still alive, must already show the certified label without being
        // rebuilt.
        assertEquals("已认证", text(setting, R.id.activity_setting_tv_certify));
    }

    @Test
    public void theNicknameAndUnbindingThenBindingWechat() throws Exception {
        // The returned user is kept because its id is needed later for the bindWechat backend
        // call.
        User me = AppTestSupport.login("13960000043");
        ARouter.getInstance().navigation(IPersonService.class).jumpToEditAccount();
        EditAccountActivity edit = PersonTestSupport.started(EditAccountActivity.class);
        ((EditText) edit.findViewById(R.id.activity_editAccount_nickname)).setText("山间小溪");
        edit.findViewById(R.id.activity_editAccount_btn).performClick();
        // Saving finishes the edit screen, and the new nickname is then read back from the stored
        // current user.
        AppTestSupport.waitFor("the nickname saved", edit::isFinishing);
        assertEquals("山间小溪", SPUserUtils.getCurrentUser(edit).getNickName());

        // Bound where WeChat is installed:
        SPUserUtils.setCurrentUser(RuntimeEnvironment.getApplication(), RetrofitManager.getInstance(edit)
                .create(PersonService.class).bindWechat(me.getId(), "wx-13910000043").blockingFirst().getResult());
        // The binding was made through the backend and stored as the current user, so the bind
        // screen opens in the bound state even though no WeChat client is present.
        ARouter.getInstance().build("/person/bind").navigation();
        // The controller is kept in the field so that the @After method destroys this screen.
        bindScreen = Robolectric.buildActivity(BindActivity.class, AppTestSupport.nextStartedActivity()).setup();
        BindActivity bind = bindScreen.get();
        assertEquals("已绑定", text(bind, R.id.activity_bind_tv_wechat));
        bind.findViewById(R.id.activity_bind_send).performClick();
        // Sending the code writes a log line under the SMSSDK tag, and the wait ends at the first
        // such line.
        AppTestSupport.waitFor("the SMS code", () -> !ShadowLog.getLogsForTag("SMSSDK").isEmpty());
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("SMSSDK");
        // The code is the last space-separated word of the newest SMSSDK line. For example, a line
        // ending in "code 123456" yields "123456".
        String[] line = log.get(log.size() - 1).msg.split(" ");
        ((EditText) bind.findViewById(R.id.activity_bind_code)).setText(line[line.length - 1]);
        bind.findViewById(R.id.activity_bind_btn).performClick();
        // A correct code unbinds WeChat. The label changes to unbound and the unbind control is
        // hidden.
        AppTestSupport.waitFor("the unbinding", () -> "未绑定".equals(text(bind, R.id.activity_bind_tv_wechat)));
        assertEquals(View.GONE, bind.findViewById(R.id.activity_bind_unbind).getVisibility());

        // Tapping WeChat again without a client installed in the test environment ends in the
        // not-installed toast.
        bind.findViewById(R.id.activity_bind_wechat).performClick();
        AppTestSupport.waitFor("WeChat's answer", () -> "没有安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
    }
}
