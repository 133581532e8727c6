/*
 * Bridges a customer-service chat helper to JavaScript. The constructor captures the bridge
 * context and the ChatHelper singleton. init passes an app key and an unread-change callback, and
 * login, startChat and logout forward their arguments unchanged. Unread changes reach JavaScript
 * as a CustomerUnreadChanged event with no payload, and getMessageInfo reads the current count and
 * last message on request.
 */
package com.prilefen.youpin.react.module;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.prilefen.youpin.third.ChatHelper;

public class CustomerServiceModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext reactApplicationContext;

    private ChatHelper chatHelper;

    public CustomerServiceModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactApplicationContext = reactContext;
        chatHelper = ChatHelper.getInstance();
    }

    @NonNull
    @Override
    public String getName() {
        return "CustomerServiceModule";
    }


    @ReactMethod
    public void init(String appKey) {
        // The callback ignores the number it receives and emits a bare event, so JavaScript has to
        // call getMessageInfo to learn the new count.
        chatHelper.init(reactApplicationContext, appKey,
                number -> reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("CustomerUnreadChanged", null));
    }

    @ReactMethod
    public void login(String chatTitle, String chatData, String userId) {
        chatHelper.login(chatTitle, chatData, userId);
    }

    @ReactMethod
    public void startChat(String userId, String chatData) {
        chatHelper.startChat(reactApplicationContext, userId, chatData);
    }

    @ReactMethod
    public void logout() {
        chatHelper.logout();
    }

    @ReactMethod
    public void getMessageInfo(Promise promise) {
        // Reads through static ChatHelper methods rather than the stored instance. The promise
        // always resolves and is never rejected.
        int unread = ChatHelper.getUnreadMessageCount();
        String lastMessage = ChatHelper.getLastMessage();
        WritableNativeMap map = new WritableNativeMap();
        map.putInt("unreadNumber", unread);
        map.putString("lastMessage", lastMessage);
        promise.resolve(map);
    }

    public void clearAllUnread() {
        chatHelper.clearAllUnread();
    }
}
