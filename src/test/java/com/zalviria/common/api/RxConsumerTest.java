/*
 * Checks RxConsumer.accept on HttpResult answers parsed by Gson. A success must store the token
 * and the user and reach onSuccess. A tokenError answer must clear the login, post
 * OnLoginStateChangedEvent with false and toast errorMsg, and any other failure must only toast
 * errorMsg. Both failure tests log in with a successful answer first, so delivered should hold
 * exactly that one result afterwards.
 */
package com.zalviria.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalviria.common.base.HttpResult;
import com.zalviria.common.bean.User;
import com.zalviria.common.event.OnLoginStateChangedEvent;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.TokenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Every answer of the backend passes RxConsumer: it keeps the token and the user, or logs out. */
@RunWith(RobolectricTestRunner.class)
public class RxConsumerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> delivered = new ArrayList<>();
    /**
     * Only onSuccess is overridden, so delivered counts the answers that got through, and a
     * failure must leave it unchanged.
     */
    private final RxConsumer<User> consumer = new RxConsumer<User>() {
        @Override
        public void onSuccess(User result) {
            delivered.add(result);
        }
    };

    @After
    public void resetARouter() {
        ARouter.getInstance().destroy();
    }

    private static HttpResult<User> answer(String json) {
        // The TypeToken keeps the User type argument, so Gson builds result as a User rather than
        // a generic map.
        return new Gson().fromJson(json, new TypeToken<HttpResult<User>>() { }.getType());
    }

    @Test
    public void successKeepsTokenAndUserAndDeliversTheResult() {
        // The nested memberVipCard and map objects are included to check that they survive storing
        // and then reading back the current user.
        consumer.accept(answer("{\"success\":true,\"token\":\"t-1\",\"result\":{\"id\":7,\"nickName\":\"小周\","
                + "\"vipLevel\":1,\"memberVipCard\":{\"endTime\":\"Mar 5, 2030 12:00:00 AM\"},\"map\":{\"unRead\":3}}}"));

        assertEquals(1, delivered.size());
        assertEquals("t-1", TokenUtils.getToken(context));
        assertTrue(SPUserUtils.isLogin(context));
        User stored = SPUserUtils.getCurrentUser(context);
        assertEquals(7, stored.getId());
        assertEquals("小周", stored.getNickName());
        assertEquals("Mar 5, 2030 12:00:00 AM", stored.getMemberVipCard().getEndTime());
        assertEquals(3, stored.getMap().getUnRead());
    }

    @Test
    public void tokenErrorLogsOutAndTellsTheScreens() {
        consumer.accept(answer("{\"success\":true,\"token\":\"t-1\",\"result\":{\"id\":7}}"));
        LoginEvents events = new LoginEvents();
        // Registered only around the failing answer, so any event from the login above is not
        // counted and exactly one is expected.
        EventBus.getDefault().register(events);
        try {
            consumer.accept(answer("{\"success\":false,\"tokenError\":true,\"errorMsg\":\"登录已过期\"}"));
        } finally {
            EventBus.getDefault().unregister(events);
        }

        assertFalse(SPUserUtils.isLogin(context));
        assertNull(SPUserUtils.getCurrentUser(context));
        assertNull(TokenUtils.getToken(context));
        assertEquals(1, events.states.size());
        assertFalse(events.states.get(0));
        assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());
        // This is still the one result from the login, because the failure did not reach
        // onSuccess.
        assertEquals(1, delivered.size());
    }

    @Test
    public void failureShowsTheServersMessageAndKeepsTheLogin() {
        consumer.accept(answer("{\"success\":true,\"result\":{\"id\":7}}"));
        consumer.accept(answer("{\"success\":false,\"errorMsg\":\"余票不足\"}"));

        assertEquals("余票不足", ShadowToast.getTextOfLatestToast());
        assertTrue(SPUserUtils.isLogin(context));
        assertEquals(1, delivered.size());
    }

    /**
     * Collects isLogin of each login-state event, in the order the events were posted.
     */
    public static class LoginEvents {
        final List<Boolean> states = new ArrayList<>();

        @Subscribe
        public void onEvent(OnLoginStateChangedEvent event) {
            states.add(event.isLogin);
        }
    }
}
