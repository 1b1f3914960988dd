package com.app.travel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.citypicker.model.City;
import com.app.citypicker.util.SPCityUtil;
import com.app.person.service.PersonService;
import com.app.travel.activity.AddTravelPeopleActivity;
import com.app.travel.model.AppointmentResult;
import com.app.travel.service.TravelService;
import com.app.xingyoushenzhou.AppTestSupport;
import com.zalviria.common.CommonService;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.base.HttpResult;
import com.zalviria.common.bean.User;
import com.zalviria.common.utils.SPUserUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** What the travel tests share: members as the person screens leave them, a picked city, bookings. */
final class TravelOrderTests {
    private TravelOrderTests() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static TravelService travel() {
        return RetrofitManager.getInstance(context()).create(TravelService.class);
    }

    /** A picked city: Beijing. */
    static City beijing() {
        City city = new City();
        city.setCity("北京市");
        city.setProvince("北京市");
        city.setArea("东城区");
        city.setLatitude(39.904);
        city.setLongitude(116.407);
        return city;
    }

    /** Logs the member in, real-name verified, with a city saved as the home screen leaves it. */
    static User verified(String phone) {
        User me = AppTestSupport.login(phone);
        SPCityUtil.setCity(beijing());
        User user = RetrofitManager.getInstance(context()).create(PersonService.class)
                .realName(me.getId(), "11010119900307123X", "张三", null).blockingFirst().getResult();
        SPUserUtils.setCurrentUser(context(), user);
        return user;
    }

    /** Makes the logged-in member a VIP: the VIP page's order, paid by the test. */
    static User vip() throws Exception {
        User me = SPUserUtils.getCurrentUser(context());
        AppTestSupport.backend().markPaid(AppTestSupport.vipOrder(me.getId())[0]);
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
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        AppTestSupport.waitFor("an activity started for a result",
                () -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return started[0];
    }
}
