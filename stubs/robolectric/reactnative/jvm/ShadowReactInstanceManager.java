/*
 * Stand-in for React Native's native bridge on the JVM (Robolectric): no JavaScript engine can run
 * here, so creating the React context builds JavaScriptSide's context instead, on the main thread
 * as React Native finishes its own, and hands it to the manager. Root views stay empty: no
 * JavaScript runs to render them.
 */
package reactnative.jvm;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.uimanager.ReactRoot;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = ReactInstanceManager.class, isInAndroidSdk = false)
public class ShadowReactInstanceManager {
    @RealObject
    ReactInstanceManager realManager;

    private boolean started;

    @Implementation
    protected void createReactContextInBackground() {
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> JavaScriptSide.attach(realManager));
    }

    @Implementation
    protected boolean hasStartedCreatingInitialContext() {
        return started;
    }

    @Implementation
    protected void attachRootViewToInstance(ReactRoot reactRoot) {
    }
}
