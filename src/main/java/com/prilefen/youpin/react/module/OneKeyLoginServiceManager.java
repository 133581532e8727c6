/*
 * Exposes one-click login to JavaScript by delegating to the OneKeyLoginHelper singleton.
 * initAuthSDK configures the helper, and checkEnvAvailable and loginOneClickWithTimeOut hand their
 * promises to it to settle. The login call decides whether to offer a WeChat option by asking the
 * WeChatModule registered in the same bridge context. When the helper runs the supplied action,
 * JavaScript receives a LoginWithWeChatAction event rather than a promise result.
 */
package com.prilefen.youpin.react.module;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.prilefen.youpin.third.onekeylogin.OneKeyLoginHelper;

public class OneKeyLoginServiceManager extends ReactContextBaseJavaModule {

    private ReactApplicationContext reactApplicationContext;

    private OneKeyLoginHelper oneKeyHelper;

    public OneKeyLoginServiceManager(ReactApplicationContext reactContext) {
        super(reactContext);
        reactApplicationContext = reactContext;
        oneKeyHelper = OneKeyLoginHelper.getInstance();
    }

    @NonNull
    @Override
    public String getName() {
        return "OneKeyLoginServiceManager";
    }

    @ReactMethod
    public void initAuthSDK(String secretInfo) {
        oneKeyHelper.sdkInit(reactApplicationContext, secretInfo);
    }

    @ReactMethod
    public void checkEnvAvailable(Promise promise) {
        oneKeyHelper.checkEnvAvailable(promise);
    }

    @ReactMethod
    public void loginOneClickWithTimeOut(Integer timeOut,
                                         String protocolName,
                                         String protocolURL,
                                         String protocolNameTwo,
                                         String protocolURLTwo,
                                         Promise promise) {
        // Checked afresh on every login call, so installing or removing the app between attempts
        // changes whether the option is offered.
        boolean showWeChatLogin = isWXAppInstalled();
        Runnable weChatLoginAction = new Runnable() {
            @Override
            public void run() {
                emitEvent("LoginWithWeChatAction", null);
            }
        };

        // The timeout is multiplied by 1000 before it reaches the helper, so a value of 5 arrives
        // as 5000.
        oneKeyHelper.getLoginToken(timeOut * 1000,
                promise,
                showWeChatLogin,
                weChatLoginAction,
                protocolName,
                protocolURL,
                protocolNameTwo,
                protocolURLTwo);
    }

    private boolean isWXAppInstalled() {
        // Looks the module up in the bridge instead of keeping a reference. If no WeChatModule is
        // registered, the WeChat option is not shown.
        WeChatModule weChatModule = getReactApplicationContext().getNativeModule(WeChatModule.class);
        if (weChatModule == null) return false;
        return weChatModule.isWXAppInstalled();
    }

    private void emitEvent(String event, @Nullable String params) {
        // JavaScript subscribes to RCTDeviceEventEmitter by event name; params may be null, as it
        // is for the WeChat action.
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(event, params);
    }
}
