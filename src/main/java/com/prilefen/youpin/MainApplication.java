/*
 * Application that owns the single ReactNativeHost and tracks which activity is in the foreground.
 * onCreate publishes the instance in INSTANCE and loads native libraries through SoLoader. It also
 * registers lifecycle callbacks that keep a weak reference to the last resumed activity and clear
 * it when that same activity pauses. Other classes reach the host and getCurrentActivity through
 * INSTANCE, so those are only reachable once onCreate has run.
 */
package com.prilefen.youpin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.prilefen.shsimage.SHSImageViewPackage;
import com.prilefen.youpin.react.AppReactPackage;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    /**
     * Null until onCreate assigns it; there is one instance per process.
     */
    public static MainApplication INSTANCE;

    /** 当前在前台的页面，包括 SDK 自己的页面（如一键登录授权页） */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support follows the build type: on in debug builds, off in release builds.
            return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Core React Native modules and views come first, then the image view package, then
            // the app's own modules.
            return Arrays.asList(
                    new MainReactPackage(),
                    new SHSImageViewPackage(),
                    new AppReactPackage());
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        SoLoader.init(this, false);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Each resume replaces the reference, so the most recently resumed activity is the
                // current one, and this includes third-party SDK screens.
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                // Compared by identity, so a pause from an activity that is no longer the tracked
                // one leaves the current reference alone.
                if (currentActivity.get() == activity) {
                    currentActivity = new WeakReference<>(null);
                }
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    @Nullable
    public Activity getCurrentActivity() {
        // Null between a pause and the next resume, or once the activity has been garbage
        // collected.
        return currentActivity.get();
    }
}
