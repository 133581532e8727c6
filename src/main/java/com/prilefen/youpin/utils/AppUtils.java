/*
 * Static helpers that send events to JavaScript through a ReactInstanceManager and convert sizes.
 * Notification extras go through emitFromNotification into emitEventByManager, which drops the
 * event when no React context exists yet. The size helpers scale by screen density, or by the
 * screen size against the 375 by 667 dp design.
 */
package com.prilefen.youpin.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class AppUtils {

    /** 通知点击事件，携带通知的 extras */
    public static final String EVENT_NOTIFICATION_CLICK = "OnNotificationClick";

    /** 设计稿尺寸（dp），dp2dp 和 dp2pxVertical 按屏幕与设计稿的比例缩放 */
    private static final float DESIGN_WIDTH_DP = 375f;
    private static final float DESIGN_HEIGHT_DP = 667f;

    /** 把通知的 extras 发给 JS；没有 extras 时不发送 */
    public static void emitFromNotification(Intent intent, ReactInstanceManager manager) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || extras.isEmpty()) {
            return;
        }
        // The Bundle is converted into a JS map, so the extras arrive in JavaScript as an object
        // with the same keys.
        emitEventByManager(manager, EVENT_NOTIFICATION_CLICK, Arguments.fromBundle(extras));
    }

    /** 通过 ReactInstanceManager 当前的 React 上下文向 JS 发送事件；还没有上下文时不发送 */
    public static void emitEventByManager(ReactInstanceManager manager, String eventName, @Nullable Object params) {
        ReactContext reactContext = manager == null ? null : manager.getCurrentReactContext();
        if (reactContext == null) {
            return;
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /** dp 转 px */
    public static int dp2px(Context context, float dp) {
        // Rounded to the nearest pixel: 10 dp at density 3.0 gives 30 px, and 10.2 dp gives
        // round(30.6) = 31 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** 设计稿上的 dp 按屏幕宽度换算成本机的 dp */
    public static int dp2dp(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Screen width in dp is widthPixels / density; for example, 1080 px at density 3.0 is 360
        // dp, so 100 design dp gives round(100 * 1080 / 3 / 375) = 96 dp.
        return Math.round(dp * metrics.widthPixels / metrics.density / DESIGN_WIDTH_DP);
    }

    /** 设计稿上的竖直方向 dp 按屏幕高度换算成 px */
    public static int dp2pxVertical(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Density is not applied, so the result is already in px: with heightPixels 1920, 100
        // design dp gives round(100 * 1920 / 667) = round(287.86) = 288 px.
        return Math.round(dp * metrics.heightPixels / DESIGN_HEIGHT_DP);
    }
}
