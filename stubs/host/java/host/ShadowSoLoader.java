/*
 * The host's part (Robolectric stands in for the device): a device unpacks the APK's native
 * libraries into the app's native library directory, where Fresco's SoLoader looks for them.
 * Robolectric has neither, so SoLoader starts in its own no-native mode and Fresco decodes with
 * the platform's Java-side decoders. Registered in src/test/resources/robolectric.properties.
 */
package host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
