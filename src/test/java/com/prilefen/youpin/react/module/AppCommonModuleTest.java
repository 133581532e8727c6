/*
 * Runs AppCommonModule's start-up calls the way JavaScript does and checks their effects on
 * Android and on shared SDK singletons. These are the notification channel, the analytics SDK's
 * server and auto-tracking, and the monitoring adapter's plugins and config together with the
 * licence check it triggers.
 */
package com.prilefen.youpin.react.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Looper;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.alibaba.ha.adapter.AliHaConfig;
import com.alibaba.ha.adapter.Plugin;
import com.prilefen.youpin.utils.NotificationUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI.AutoTrackEventType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import reactnative.jvm.JavaScriptSide;

/** Jobs 4-6: JavaScript calls AppCommonModule's start-up steps. */
@RunWith(RobolectricTestRunner.class)
public class AppCommonModuleTest {

    @Test
    public void initNotificationChannelCreatesOneChannel() {
        AppCommonModule module = JavaScriptSide.module(AppCommonModule.class);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        module.initNotificationChannel();
        // Calling twice still leaves one channel, so a repeated start-up does not duplicate it.
        module.initNotificationChannel();
        List<NotificationChannel> channels = manager.getNotificationChannels();
        assertEquals(1, channels.size());
        assertEquals(NotificationUtils.CHANNEL_ID, channels.get(0).getId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channels.get(0).getImportance());
    }

    @Test
    public void initSensorsDataStartsTheSdkWithServerAndAutoTrack() {
        JavaScriptSide.module(AppCommonModule.class).initSensorsData();
        // Idling first lets anything the initialisation posted to the main looper run before the
        // shared instance is read.
        shadowOf(Looper.getMainLooper()).idle();
        SensorsDataAPI sdk = SensorsDataAPI.sharedInstance();
        assertEquals("https://analytics.example/sa?project=Sales_items", sdk.getServerUrl());
        assertTrue(sdk.isAutoTrackEnabled());
        // Every auto-track event type must be tracked; the type's name is the failure message.
        for (AutoTrackEventType type : AutoTrackEventType.values()) {
            assertFalse(type.name(), sdk.isAutoTrackEventTypeIgnored(type));
        }
    }

    @Test
    public void initAliyunSdkStartsAdapterAndLicenceCheckFails() {
        JavaScriptSide.module(AppCommonModule.class).initAliyunSDK();
        AliHaAdapter adapter = AliHaAdapter.getInstance();
        // Plugins are compared as an ordered list.
        assertEquals(List.of(Plugin.crashreporter, Plugin.apm, Plugin.tlog), adapter.getPlugins());
        AliHaConfig config = adapter.getConfig();
        assertEquals("YOUR_APP_KEY", config.appKey);
        assertEquals("3.9.7", config.appVersion);
        assertEquals("mqc_pro", config.channel);
        assertEquals(RuntimeEnvironment.getApplication(), config.application);

        // The licence-check result shows up as exactly one log line under the AppCommonModule tag
        // once posted work has run.
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppCommonModule");
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).msg, logs.get(0).msg.contains("onLicenceCheck, resultCode = AlivcLiveLicenseCheckResultCodeLicenseNotFound"));
    }
}
