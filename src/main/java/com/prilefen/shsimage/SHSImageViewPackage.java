/*
 * Registers one native module and one view manager with React Native, so that adding this package
 * to the host's package list makes both available to JavaScript.
 */
package com.prilefen.shsimage;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class SHSImageViewPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Collections.<NativeModule>singletonList(
            new SHSImageViewModule(reactContext)
    );
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // A new view manager is built on each call, so this package holds no shared instance.
    return Collections.<ViewManager>singletonList(
            new SHSImageViewManager()
    );
  }
}
