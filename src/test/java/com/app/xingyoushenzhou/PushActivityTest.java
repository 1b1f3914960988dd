/*
 * Builds PushActivity from an intent carrying a body extra, as a notification click delivers it.
 * The test then checks that the first log line under the tag PushActivity names the screen.
 */
package com.app.xingyoushenzhou;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.xingyoushenzhou.activity.PushActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** A push notification's click: the screen receives the notification's intent. */
@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {

    @After
    public void resetARouter() {
        ARouter.getInstance().destroy();
    }

    @Test
    public void theClickedNotificationReachesTheScreen() {
        Intent click = new Intent(RuntimeEnvironment.getApplication(), PushActivity.class).putExtra("body", "{\"msg\":1}");
        Robolectric.buildActivity(PushActivity.class, click).setup();
        // ShadowLog collects the app's Log calls; get(0) throws if nothing was logged under this
        // tag.
        assertTrue(ShadowLog.getLogsForTag("PushActivity").get(0).msg.contains("PushActivity"));
    }
}
