/*
 * Implements the shared IPersonService by turning each jump request into an ARouter navigation to
 * a path from PersonRouterUtil, so other modules can open person screens without a compile-time
 * link to their activities. ARouter finds this class through its PERSON_SERVICE route. Each method
 * builds a postcard, may add extras, and navigates. The overloads that take an Activity and a
 * request code start the target for a result, so that activity's onActivityResult receives the
 * outcome.
 */
package com.app.person.router;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalviria.common.router.IPersonService;

import static com.app.person.router.PersonRouterUtil.*;

@Route(path = PERSON_SERVICE)
public class PersonServiceImp implements IPersonService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void jumpToSetting() {
        ARouter.getInstance().build(Setting).navigation();
    }

    @Override
    public void jumpToEditAccount() {
        ARouter.getInstance().build(Edit_Account).navigation();
    }

    @Override
    public void jumpToContractUs() {
        ARouter.getInstance().build(Contract_Us).navigation();
    }

    @Override
    public void jumpToMessage() {
        ARouter.getInstance().build(Message).navigation();
    }

    @Override
    public void jumpToFocus() {
        ARouter.getInstance().build(Focus).navigation();
    }

    @Override
    public void jumpToFans() {
        ARouter.getInstance().build(Fans).navigation();
    }

    @Override
    public void jumpToVisitor() {
        ARouter.getInstance().build(Visitor).navigation();
    }

    @Override
    public void jumpToCoupons() {
        ARouter.getInstance().build(Coupons).navigation();
    }

    @Override
    public void jumpToAward() {
        ARouter.getInstance().build(Award).navigation();
    }

    @Override
    public void jumpToCertification(Activity activity, int requestCode) {
        // Starting for a result lets the caller learn the outcome through its own onActivityResult
        // under requestCode.
        ARouter.getInstance().build(Certification).navigation(activity, requestCode);
    }

    @Override
    public void jumpToVip() {
        ARouter.getInstance().build(Vip).navigation();
    }

    @Override
    public void jumpToVipWithCallBack(Activity activity, int requestCode) {
        // KTVipActivity calls setResult(RESULT_OK) only after a payment succeeds and user info is
        // refreshed, so a RESULT_OK here means the purchase went through.
        ARouter.getInstance().build(Vip).navigation(activity, requestCode);
    }

    @Override
    public void jumpToMyInvite(boolean fromProxy) {
        // The target reads this extra under the key fromProxy, so the key must be spelled the same
        // on both sides.
        ARouter.getInstance().build(Invite).withBoolean("fromProxy", fromProxy).navigation();
    }

    @Override
    public void jumpToWebView(String url, String title) {
        // The web screen reads the extras under the keys url and title.
        ARouter.getInstance().build(WebView).withString("url", url).withString("title", title).navigation();
    }

    @Override
    public void jumpToCertification() {
        // Unlike the overload above, this opens certification without a request code, so its
        // outcome is not reported back.
        ARouter.getInstance().build(Certification).navigation();
    }
}
