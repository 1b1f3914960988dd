package com.app.xingyoushenzhou;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

/** What the tests of the app share. */
public final class AppTestSupport {
    private AppTestSupport() {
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
