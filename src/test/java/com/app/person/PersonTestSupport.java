package com.app.person;

import android.app.Activity;
import android.content.Intent;

import com.app.xingyoushenzhou.AppTestSupport;

import org.robolectric.Robolectric;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** What the person area's tests share. */
final class PersonTestSupport {
    private PersonTestSupport() {
    }

    /** The activity ARouter started next, created and resumed. */
    static <T extends Activity> T started(Class<T> type) throws Exception {
        Intent intent = AppTestSupport.nextStartedActivity();
        if (intent == null || intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String http(String path, String... form) throws Exception {
        Request.Builder request = new Request.Builder().url(AppTestSupport.backend().url() + path);
        if (form.length > 0) {
            FormBody.Builder body = new FormBody.Builder();
            for (int i = 0; i < form.length; i += 2) {
                body.add(form[i], form[i + 1]);
            }
            request.post(body.build());
        }
        return new OkHttpClient().newCall(request.build()).execute().body().string();
    }

    /** Registers a member through the inviter's invite page, as the invited person would. */
    static void invite(int inviterId, String phone) throws Exception {
        String id = String.valueOf(inviterId);
        http("/web/invite.html", "memberId", id, "phone", phone, "action", "sms");
        http("/web/invite.html", "memberId", id, "phone", phone, "action", "reg", "code", AppTestSupport.backend().smsCode(phone));
    }

    /** An invited member of the inviter logs in and buys VIP (the test marks it paid). */
    static void inviteeBuysVip(int inviterId, String phone) throws Exception {
        invite(inviterId, phone);
        int id = AppTestSupport.login(phone).getId();
        AppTestSupport.backend().markPaid(AppTestSupport.vipOrder(id)[0]);
    }
}
