/*
 * Stand-in for React Native's native bridge on the JVM (Robolectric): NativeMap's native toString.
 */
package reactnative.jvm;

import com.facebook.react.bridge.NativeMap;
import com.facebook.react.bridge.ReadableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = NativeMap.class, isInAndroidSdk = false)
public class ShadowNativeMap {
    @RealObject
    NativeMap realMap;

    @Implementation
    public String toString() {
        return ((ReadableNativeMap) realMap).toHashMap().toString();
    }
}
