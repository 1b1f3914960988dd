package com.app.travel;

import com.app.citypicker.model.City;
import com.blankj.utilcode.util.Utils;
import com.zalviria.common.api.RetrofitManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** What the travel tests share besides AppTestSupport. */
final class TravelTestSupport {
    private TravelTestSupport() {
    }

    /**
     * Robolectric makes a new application for each test while static state stays: RetrofitManager
     * keeps the Context of its first caller (whose preferences, the token, are an earlier test's),
     * and utilcode keeps the activities of the application it was first given (its top activity).
     */
    static void freshApplication() throws ReflectiveOperationException {
        Utils.init(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"instance", "okHttpClient"}) {
            Field field = RetrofitManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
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
}
