/*
 * Stand-in for React Native's native bridge on the JVM (Robolectric): there are no native
 * libraries to extract, so SoLoader is put in its own test mode, where loading a library is a no-op.
 */
package reactnative.jvm;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
        SoLoader.setInTestMode();
    }
}
