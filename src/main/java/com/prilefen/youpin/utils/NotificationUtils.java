/*
 * Creates the app's one high-importance notification channel under CHANNEL_ID on Android 8.0 and
 * later; CHANNEL_ID is public so that notifications can be posted to it.
 */
package com.prilefen.youpin.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationUtils {

    public static final String CHANNEL_ID = "youpin_default";
    private static final String CHANNEL_NAME = "消息通知";

    /** 创建 App 的通知通道；同一 id 重复创建只会保留一个 */
    public static void createNotificationChannel(Context context) {
        // Channels exist only from API 26; on older versions notifications need no channel, so the
        // method returns early.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(channel);
    }
}
