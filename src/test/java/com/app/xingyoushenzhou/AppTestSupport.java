package com.app.xingyoushenzhou;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.login.api.LoginService;
import com.blankj.utilcode.util.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.base.HttpResult;
import com.zalviria.common.bean.User;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.TokenUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okio.Buffer;
import retrofit2.Retrofit;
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

    /**
     * Logs the member with this phone in (created on first use) as the login screen leaves it: the
     * User and the token saved.
     */
    public static User login(String phone) {
        backend();
        android.content.Context context = RuntimeEnvironment.getApplication();
        HttpResult<User> result = RetrofitManager.getInstance(context).create(LoginService.class)
                .loginBySms(phone, "", "1001", null, null, null, null, null).blockingFirst();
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
     * The next activity the app started, or null if none. ARouter runs its interceptor chain on
     * its own threads and then posts the start to the main looper, so this waits for it.
     */
    public static Intent nextStartedActivity() throws InterruptedException {
        Intent[] next = new Intent[1];
        try {
            waitFor("a started activity", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        } catch (AssertionError none) {
            // none was started: callers check for null
        }
        return next[0];
    }

    /** Makes this the device's last known GPS location. */
    public static void locateAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The first VIP plan's unpaid order the VIP page offers the logged-in member: orderId, money, level. */
    public static String[] vipOrder(int memberId) throws Exception {
        String page = new OkHttpClient().newCall(new Request.Builder().url(backend().url() + "/web/huiyuan.html?memberId="
                + memberId + "&token=" + TokenUtils.getToken(RuntimeEnvironment.getApplication())).build()).execute().body().string();
        Matcher m = Pattern.compile("toRecharge\\('([^']*)','([^']*)','([^']*)'\\)").matcher(page);
        if (!m.find()) {
            throw new AssertionError("no plan on the VIP page: " + page);
        }
        return new String[]{m.group(1), m.group(2), m.group(3)};
    }

    /**
     * From now on records each request the app sends (path, query and form, as the server gets
     * them) and drops the first one, as a lost network would.
     */
    public static List<String> dropNextRequest() {
        return interceptNext("", null);
    }

    /** Drops the next request whose path holds this part, as a lost network would. */
    public static void dropNextRequest(String pathPart) {
        interceptNext(pathPart, null);
    }

    /** Holds the next request whose path holds this part until the latch is counted down. */
    public static CountDownLatch holdNextRequest(String pathPart) {
        CountDownLatch release = new CountDownLatch(1);
        interceptNext(pathPart, release);
        return release;
    }

    private static List<String> interceptNext(String pathPart, CountDownLatch hold) {
        Retrofit retrofit = RetrofitManager.getInstance(RuntimeEnvironment.getApplication());
        List<String> asked = new CopyOnWriteArrayList<>();
        AtomicBoolean done = new AtomicBoolean();
        OkHttpClient client = ((OkHttpClient) retrofit.callFactory()).newBuilder().addInterceptor(chain -> {
            Buffer form = new Buffer();
            if (chain.request().body() != null) {
                chain.request().body().writeTo(form);
            }
            asked.add(chain.request().url().encodedPath() + "?" + chain.request().url().encodedQuery() + " " + form.readUtf8());
            if (chain.request().url().encodedPath().contains(pathPart) && done.compareAndSet(false, true)) {
                if (hold == null) {
                    throw new IOException("network down");
                }
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            return chain.proceed(chain.request());
        }).build();
        try {
            java.lang.reflect.Field instance = RetrofitManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, retrofit.newBuilder().client(client).build());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return asked;
    }

    /**
     * Scrolls the list from its top to its end, which asks for the next page, and waits until the
     * screen has asked and its refresh layout has settled.
     */
    private static void loadMore(RecyclerView list, List<String> asked) throws InterruptedException {
        View refresh = list;
        while (!(refresh instanceof SmartRefreshLayout)) {
            refresh = (View) refresh.getParent();
        }
        int before = asked.size();
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 100_000);
        for (int i = 0; i < 100 && (asked.size() == before || ((SmartRefreshLayout) refresh).getState() != RefreshState.None); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        if (asked.size() == before) {
            throw new AssertionError("no page was asked for");
        }
    }

    /**
     * Loads the list's next page while the network drops that request, then loads it again: the
     * screen must ask for the same page both times.
     */
    public static void failedPageIsAskedForAgain(RecyclerView list) throws InterruptedException {
        List<String> asked = dropNextRequest();
        loadMore(list, asked);
        loadMore(list, asked);
        org.junit.Assert.assertEquals("the page that failed is asked for again", asked.get(0), asked.get(1));
    }
}
