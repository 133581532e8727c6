/*
 * Starts MainActivity under Robolectric and checks three things. MainApplication must track the
 * activity as current, the React context must see the same activity, and the host's packages
 * together must supply the app's native modules and view managers. Modules of a TurboReactPackage
 * are listed by their module info, without being created; other packages create their modules so
 * that their names can be read.
 */
package com.prilefen.youpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import reactnative.jvm.JavaScriptSide;

/** Job 1: Android starts MainApplication and the launcher MainActivity; React Native builds the app's packages. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherActivityStartsWithEveryPackage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted during startup before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getApplication() instanceof MainApplication);
        // After setup the activity has resumed, so the lifecycle callback has recorded it.
        assertEquals(activity, MainApplication.INSTANCE.getCurrentActivity());
        System.out.println("Activity showing: " + activity.getClass().getName());

        ReactApplicationContext context = JavaScriptSide.start();
        assertEquals(activity, context.getCurrentActivity());
        List<String> modules = new ArrayList<>();
        List<String> viewManagers = new ArrayList<>();
        for (ReactPackage reactPackage : MainApplication.INSTANCE.getReactNativeHost().getReactInstanceManager().getPackages()) {
            if (reactPackage instanceof TurboReactPackage) {
                // The keys of the module info map are the module names.
                modules.addAll(((TurboReactPackage) reactPackage).getReactModuleInfoProvider().getReactModuleInfos().keySet());
            } else {
                for (NativeModule module : reactPackage.createNativeModules(context)) {
                    modules.add(module.getName());
                }
            }
            for (ViewManager<?, ?> viewManager : reactPackage.createViewManagers(context)) {
                viewManagers.add(viewManager.getName());
            }
        }
        System.out.println("Native modules: " + modules);
        System.out.println("View managers: " + viewManagers);
        // containsAll lets the core package add further modules; DeviceEventManager comes from the
        // core package and SHSImageViewModule from the image package.
        assertTrue(modules.containsAll(List.of("AppCommonModule", "CustomerServiceModule", "OneKeyLoginServiceManager",
                "PPPayModule", "PrinterModule", "UploadVideoModule", "WeChatModule", "SHSImageViewModule", "DeviceEventManager")));
        // SHSImageView comes from the image package; RCTView and RCTImageView are core React
        // Native views.
        assertTrue(viewManagers.containsAll(List.of("SHSImageView", "RCTView", "RCTImageView")));
    }
}
