/*
 * Stand-in for React Native's native bridge on the JVM (Robolectric): the writes that
 * WritableNativeMap sends to C++ go to the LinkedHashMap of ShadowReadableNativeMap. Numbers are
 * stored as doubles, as the native side does; each write drops ReadableNativeMap's cached copy.
 */
package reactnative.jvm;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = WritableNativeMap.class, isInAndroidSdk = false)
public class ShadowWritableNativeMap extends ShadowReadableNativeMap {

    @Implementation
    protected static HybridData initHybrid() {
        return null;
    }

    @Implementation
    public void putInt(String key, int value) {
        put(key, (double) value);
    }

    @Implementation
    public void putString(String key, String value) {
        put(key, value);
    }

    private void put(String key, Object value) {
        values.put(key, value);
        for (String cache : new String[]{"mKeys", "mLocalMap", "mLocalTypeMap"}) {
            ReflectionHelpers.setField(ReadableNativeMap.class, realMap, cache, null);
        }
    }
}
