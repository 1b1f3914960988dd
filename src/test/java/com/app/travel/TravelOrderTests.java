package com.app.travel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.citypicker.model.City;
import com.app.citypicker.util.SPCityUtil;
import com.app.travel.activity.AddTravelPeopleActivity;
import com.app.travel.model.AppointmentResult;
import com.app.travel.service.TravelService;
import com.app.xingyoushenzhou.AppTestSupport;
import com.zalviria.common.CommonService;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.base.HttpResult;
import com.zalviria.common.bean.User;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.TokenUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** What the booking, companion and order tests share: members as the person screens leave them. */
final class TravelOrderTests {
    private TravelOrderTests() {
    }

    interface RealName {
        @FormUrlEncoded
        @POST("/app/member/info/real/name")
        Observable<HttpResult<User>> certify(@Field("realName") String name, @Field("cardNumber") String card);
    }

    /** Starts a test with the backend up. */
    static void start() throws Exception {
        AppTestSupport.backend();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static TravelService travel() {
        return RetrofitManager.getInstance(context()).create(TravelService.class);
    }

    /** Logs the member in, real-name verified, with a city saved as the home screen leaves it. */
    static User verified(String phone) {
        AppTestSupport.login(phone);
        City city = new City();
        city.setCity("北京市");
        city.setLongitude(116.4);
        city.setLatitude(39.9);
        SPCityUtil.setCity(city);
        User user = RetrofitManager.getInstance(context()).create(RealName.class)
                .certify("张三", "11010119900307123X").blockingFirst().getResult();
        SPUserUtils.setCurrentUser(context(), user);
        return user;
    }

    /** Makes the logged-in member a VIP: the VIP page's order, paid by the test. */
    static User vip() throws Exception {
        String page;
        try (Scanner in = new Scanner(new URL(AppTestSupport.backend().url() + "/web/huiyuan.html?token="
                + TokenUtils.getToken(context())).openStream(), "UTF-8")) {
            page = in.useDelimiter("\\A").next();
        }
        Matcher order = Pattern.compile("toRecharge\\('([^']+)'").matcher(page);
        order.find();
        AppTestSupport.backend().markPaid(order.group(1));
        User me = SPUserUtils.getCurrentUser(context());
        User user = RetrofitManager.getInstance(context()).create(CommonService.class)
                .getUserInfo(me.getId()).blockingFirst().getResult();
        SPUserUtils.setCurrentUser(context(), user);
        return user;
    }

    /** Books the scenic spot for the day (yyyy-MM-dd) as the booking screen does. */
    static AppointmentResult book(int scenicId, String day) {
        HttpResult<AppointmentResult> result = travel().appointment(SPUserUtils.getCurrentUser(context()).getId(),
                scenicId, day, null, 0, "1").blockingFirst();
        if (!result.isSuccess()) {
            throw new AssertionError(result.getErrorMsg());
        }
        return result.getResult();
    }

    /** The day n days from today, as the booking screen sends it. */
    static String day(int n) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA)
                .format(new java.util.Date(System.currentTimeMillis() + n * 86_400_000L));
    }

    /** The first view under root showing exactly this text. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Adds a companion the way a screen's add button leads: the add screen it started for a result
     * is filled and saved, and its RESULT_OK goes back to the screen.
     */
    static void addCompanion(Activity activity, String name, String card, String relation) throws Exception {
        ShadowActivity.IntentForResult add = startedForResult(activity);
        assertEquals(AddTravelPeopleActivity.class.getName(), add.intent.getComponent().getClassName());
        AddTravelPeopleActivity page = Robolectric.buildActivity(AddTravelPeopleActivity.class, add.intent).setup().get();
        ((EditText) page.findViewById(R.id.activity_add_travel_people_et_name)).setText(name);
        ((EditText) page.findViewById(R.id.activity_add_travel_people_et_idCard)).setText(card);
        ((EditText) page.findViewById(R.id.activity_add_travel_people_et_relation)).setText(relation);
        page.findViewById(R.id.activity_add_travel_people_btn).performClick();
        AppTestSupport.waitFor("the saved companion", page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, null);
    }

    /** The activity the screen started for a result (ARouter starts it from its own threads). */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        return null;
    }
}
