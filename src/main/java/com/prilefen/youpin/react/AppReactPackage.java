/*
 * Package listed in MainApplication's host that supplies the app's seven own native modules and no
 * view managers. Each call builds new instances of all seven for the React context it is given.
 */
package com.prilefen.youpin.react;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.prilefen.youpin.react.module.AppCommonModule;
import com.prilefen.youpin.react.module.CustomerServiceModule;
import com.prilefen.youpin.react.module.OneKeyLoginServiceManager;
import com.prilefen.youpin.react.module.PPPayModule;
import com.prilefen.youpin.react.module.PrinterModule;
import com.prilefen.youpin.react.module.UploadVideoModule;
import com.prilefen.youpin.react.module.WeChatModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the app's own native modules with React Native.
 */
public class AppReactPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // A new React context gets new modules, so state held in a module, such as
        // WeChatModule.api, starts empty again and must be set up again from JS.
        return Arrays.asList(
                new AppCommonModule(reactContext),
                new CustomerServiceModule(reactContext),
                new OneKeyLoginServiceManager(reactContext),
                new PPPayModule(reactContext),
                new PrinterModule(reactContext),
                new UploadVideoModule(reactContext),
                new WeChatModule(reactContext));
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // This package adds no native views; SHSImageViewPackage supplies the image view.
        return Collections.emptyList();
    }
}
