/*
 * Holds the WeChat OpenSDK api object for the app. The object is created only when JavaScript
 * calls registerApp with an app id. WXEntryActivity reads the public api field to route WeChat's
 * callbacks, and isWXAppInstalled answers false until registration.
 */
package com.prilefen.youpin.react.module;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat OpenSDK entry shared by the login and payment bridges.
 */
public class WeChatModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "WeChatModule";

    /** null until JavaScript registers the app id */
    public IWXAPI api;

    public WeChatModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /** 向微信注册 App */
    @ReactMethod
    public void registerApp(String appId) {
        // A second registerApp call replaces the api with a new one for the given id; the WeChat
        // callback activity uses whichever is current.
        api = WXAPIFactory.createWXAPI(getReactApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    public boolean isWXAppInstalled() {
        // Without a registered api this answers false instead of failing, so callers cannot tell
        // "not installed" from "not registered yet".
        return api != null && api.isWXAppInstalled();
    }

    @NonNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
