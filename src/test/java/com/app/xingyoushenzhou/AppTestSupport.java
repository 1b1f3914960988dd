package com.app.xingyoushenzhou;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.base.HttpResult;
import com.zalviria.common.bean.User;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.TokenUtils;

import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import server.BackendServer;

/** What the tests of the app share. */
public final class AppTestSupport {
    /** The backend stand-in of this class loader (one per Robolectric sandbox). */
    private static BackendServer backend;
    /** The Application the app's singletons were last pointed at. */
    private static android.app.Application clientApp;

    private AppTestSupport() {
    }

    /**
     * Starts the backend stand-in once per class loader and points the app at it: Api.BASE_URL
     * through xysz.base_url (call this before Api is first used), and the update check's host
     * through the JVM's HTTP proxy properties.
     */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            backend = BackendServer.start(0);
            System.setProperty("xysz.base_url", backend.url());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        }
        freshApp();
        return backend;
    }

    /**
     * Each test has its own Application (and preferences), but singletons keep the first one for
     * the life of the class loader: RetrofitManager reads the token through its first caller's
     * Context, utilcode's Utils lists the activities (ActivityUtils) of the Application it was
     * started with, and SPUtils keeps the first Application's preferences. All are pointed at this
     * test's. Robolectric also never destroys the screens of earlier tests, so they would still
     * hear this test's events: EventBus starts empty. backend() calls it.
     */
    private static void freshApp() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (app == clientApp) {
            return;
        }
        clientApp = app;
        Utils.init(app);
        try {
            for (String name : new String[] {"instance", "okHttpClient"}) {
                java.lang.reflect.Field field = RetrofitManager.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            // built now on this test's Application, before a late call of an earlier test's screen
            RetrofitManager.getInstance(app);
            java.lang.reflect.Field preferences = com.blankj.utilcode.util.SPUtils.class.getDeclaredField("SP_UTILS_MAP");
            preferences.setAccessible(true);
            ((java.util.Map<?, ?>) preferences.get(null)).clear();
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The backend's SMS login, for tests that start logged in. */
    interface SmsLogin {
        @FormUrlEncoded
        @POST("/app/login/sms")
        Observable<HttpResult<User>> login(@Field("phone") String phone, @Field("code") String code, @Field("codeType") String codeType);
    }

    /**
     * Logs the member with this phone in (created on first use) as the login screen leaves it: the
     * User and the token saved.
     */
    public static User login(String phone) {
        backend();
        android.content.Context context = RuntimeEnvironment.getApplication();
        HttpResult<User> result = RetrofitManager.getInstance(context).create(SmsLogin.class)
                .login(phone, "", "1001").blockingFirst();
        TokenUtils.setToken(context, result.getToken());
        SPUserUtils.setCurrentUser(context, result.getResult());
        return result.getResult();
    }

    /**
     * Idles the main looper until the condition holds (requests run on io threads and answer on
     * the main looper); fails after about 10 s.
     */
    public static void waitFor(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * The next activity the app started. ARouter runs its interceptor chain on its own threads and
     * then posts the start to the main looper, so this waits for it.
     */
    public static Intent nextStartedActivity() throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }
}
