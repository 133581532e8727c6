/*
 * Stand-in for React Native's native bridge on the JVM (Robolectric): the bridge's C++ library
 * (reactnativejni) cannot load here, so its static initialisation does nothing.
 */
package reactnative.jvm;

import com.facebook.react.bridge.ReactBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ReactBridge.class, isInAndroidSdk = false)
public class ShadowReactBridge {
    @Implementation
    protected static void staticInit() {
    }
}
