/*
 * Navigation contract, found through ARouter, for the personal-area screens: settings, account,
 * messages, focus, fans and visitor lists, coupons, awards, certification, VIP, invites and a
 * titled web page. Certification and VIP each also have a form taking an Activity and a request
 * code.
 */
package com.zalviria.common.router;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IPersonService extends IProvider {
    void jumpToSetting();

    void jumpToEditAccount();

    void jumpToContractUs();

    void jumpToMessage();

    void jumpToFocus();

    void jumpToFans();

    void jumpToVisitor();

    void jumpToCoupons();

    void jumpToAward();

    void jumpToCertification(Activity activity, int requestCode);

    void jumpToCertification();

    void jumpToVip();

    void jumpToVipWithCallBack(Activity activity, int requestCode);

    void jumpToMyInvite(boolean fromProxy);

    void jumpToWebView(String url, String title);
}
