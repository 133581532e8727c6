/*
 * Tests NotificationClickActivity. Launched with an intent, it must start MainActivity, finish
 * itself, and send the intent's extras to JavaScript as one OnNotificationClick event. With no
 * extras, nothing may be sent.
 */
package com.prilefen.youpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReadableMap;
import com.prilefen.youpin.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import reactnative.jvm.JavaScriptSide;

/** Job 2: Android starts NotificationClickActivity with the tapped notification's extras. */
@RunWith(RobolectricTestRunner.class)
public class NotificationClickActivityTest {

    @Before
    public void setUp() {
        JavaScriptSide.start();
        // Drops startup events, so that only the tap's events are counted.
        JavaScriptSide.clearEvents();
    }

    private Activity tap(Intent intent) {
        Activity activity = Robolectric.buildActivity(NotificationClickActivity.class, intent).setup().get();
        // Reads the intent the activity started, which must target MainActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The activity must close itself as soon as it has passed the tap on.
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void tapStartsMainActivityAndSendsExtrasToJavaScript() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationClickActivity.class)
                .putExtra("orderId", "A1001").putExtra("page", "order/detail");
        tap(intent);

        List<JavaScriptSide.Event> events = JavaScriptSide.events();
        // Exactly one event per tap.
        assertEquals(1, events.size());
        assertEquals(AppUtils.EVENT_NOTIFICATION_CLICK, events.get(0).name);
        Map<String, Object> data = ((ReadableMap) events.get(0).data).toHashMap();
        // The extras arrive as a map with the same keys and string values.
        assertEquals(Map.of("orderId", "A1001", "page", "order/detail"), data);
    }

    @Test
    public void tapWithoutExtrasEmitsNothing() {
        tap(new Intent(RuntimeEnvironment.getApplication(), NotificationClickActivity.class));
        // An intent without extras leads to no event at all.
        assertTrue(JavaScriptSide.events().isEmpty());
    }
}
