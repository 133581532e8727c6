/*
 * Drives the record-and-push screen the way JavaScript reaches it. A test sets up MainActivity,
 * calls the UploadVideoModule bridge method, reads back the Intent the module started and builds
 * UploadVideoActivity from that Intent. Helpers then fire the preview surface's creation by hand
 * and idle the main looper, so posted UI work has run before view visibilities, shown dialogs,
 * bridge events and log lines are checked. Recorded bridge events are cleared before each test and
 * again on each pass of the bad-URL loop, so every event count covers only the screen under test.
 */
package com.prilefen.youpin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.prilefen.youpin.MainActivity;
import com.prilefen.youpin.R;
import com.prilefen.youpin.react.module.UploadVideoModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import reactnative.jvm.JavaScriptSide;

/** Job 11: JavaScript opens the record-and-push screen through UploadVideoModule.pushUploadVC. */
@RunWith(RobolectricTestRunner.class)
public class UploadVideoActivityTest {
    private static final String URL = "rtmp://127.0.0.1/live/room1";

    @Before
    public void setUp() {
        JavaScriptSide.clearEvents();
    }

    /**
     * Asserts the started Intent targets UploadVideoActivity, then builds the screen from that
     * same Intent, so the URL and flag handed to the module reach the activity without the test
     * rebuilding them.
     */
    private static ActivityController<UploadVideoActivity> open(String url, boolean clearPrivacy) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JavaScriptSide.module(UploadVideoModule.class).pushUploadVC(url, clearPrivacy, true);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UploadVideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<UploadVideoActivity> c = Robolectric.buildActivity(UploadVideoActivity.class, intent).setup();
        // Runs work the activity posted while starting, such as showing a dialog, before the
        // caller looks at the screen.
        idle();
        return c;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera surface appears: the holder's callbacks hear of it, as on a device. */
    private static void createSurface(UploadVideoActivity a) {
        SurfaceView view = a.findViewById(R.id.preview_view);
        // Robolectric gives the view no real surface, so each callback the activity registered on
        // the fake holder is called by hand; when none were registered, as for a bad URL, nothing
        // happens.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        idle();
    }

    private static int shown(UploadVideoActivity a, int id) {
        // Returns View.VISIBLE, View.INVISIBLE or View.GONE for the view with that id.
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void javaScriptOpensScreenAndPreviewShowsStartButton() {
        UploadVideoActivity a = open(URL, false).get();
        // The start button stays hidden until the preview surface exists.
        assertEquals(View.GONE, shown(a, R.id.start_record_tv));
        createSurface(a);
        assertEquals(View.VISIBLE, shown(a, R.id.start_record_tv));
        assertEquals(View.GONE, shown(a, R.id.stop_record_tv));
        assertEquals(View.GONE, shown(a, R.id.explain_tv));
        // With clearPrivacy false, no dialog opens on its own.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void startIsRefusedWithoutLicenceAndBackFinishes() {
        ActivityController<UploadVideoActivity> c = open(URL, false);
        UploadVideoActivity a = c.get();
        createSurface(a);
        a.findViewById(R.id.start_record_tv).performClick();
        idle();
        // The tap still sends one OnPushStart event to JavaScript, and the SDK's refusal shows up
        // only as an onSDKError line logged under the UploadVideo tag.
        assertEquals(1, JavaScriptSide.events("OnPushStart").size());
        assertTrue(ShadowLog.getLogsForTag("UploadVideo").stream().anyMatch(l -> l.msg.startsWith("onSDKError")));
        // Never PUSHING: the start button stays, no stop button, no duration, no clear-range button.
        assertEquals(View.VISIBLE, shown(a, R.id.start_record_tv));
        assertEquals(View.GONE, shown(a, R.id.stop_record_tv));
        assertEquals(View.GONE, shown(a, R.id.record_duration_tv));
        assertEquals(View.GONE, shown(a, R.id.start_clear_record_tv));

        // Back finishes the screen, sends exactly one EventReminder event and leaves no fragment
        // behind.
        a.findViewById(R.id.back_iv).performClick();
        idle();
        assertTrue(a.isFinishing());
        assertEquals(1, JavaScriptSide.events("EventReminder").size());
        assertTrue(a.getSupportFragmentManager().getFragments().isEmpty());
        // Driving the finished activity through pause, stop and destroy checks that tearing down
        // after back throws nothing.
        c.pause().stop().destroy();
    }

    @Test
    public void emptyOrMissingUrlAlertsAndConfirmFinishes() {
        // The empty string and null must both take the same alert path.
        for (String url : new String[]{"", null}) {
            JavaScriptSide.clearEvents();
            UploadVideoActivity a = open(url, false).get();
            // The alert is the MessageDialog fragment under its default tag.
            DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("MessageDialog");
            View root = d.requireView();
            assertEquals(a.getString(R.string.dialog_alert), ((TextView) root.findViewById(R.id.title_tv)).getText().toString());
            assertEquals(a.getString(R.string.dialog_invalid_record_url), ((TextView) root.findViewById(R.id.message_tv)).getText().toString());
            // No preview is set up for a bad URL.
            assertTrue(shadowOf((SurfaceView) a.findViewById(R.id.preview_view)).getFakeSurfaceHolder().getCallbacks().isEmpty());
            // The screen stays open until the user confirms.
            assertFalse(a.isFinishing());
            root.findViewById(R.id.positive_tv).performClick();
            idle();
            assertTrue(a.isFinishing());
            assertEquals(1, JavaScriptSide.events("EventReminder").size());
        }
    }

    @Test
    public void clearPrivacyExplainOpensByItselfOnFirstVisitOnly() {
        UploadVideoActivity a = open(URL, true).get();
        // On the first visit with clearPrivacy true, the explain dialog opens by itself.
        assertEquals(View.VISIBLE, shown(a, R.id.explain_tv));
        Dialog explain = ShadowDialog.getLatestDialog();
        assertTrue(explain.isShowing());
        assertEquals("清除数据步骤", ((TextView) explain.findViewById(R.id.title_tv)).getText().toString());
        explain.findViewById(R.id.positive_tv).performClick();
        assertFalse(explain.isShowing());

        // The shown-dialog count is taken so the second visit can be shown to add none; the
        // first-visit state outlives the first activity instance.
        int count = ShadowDialog.getShownDialogs().size();
        UploadVideoActivity again = open(URL, true).get();
        assertEquals(View.VISIBLE, shown(again, R.id.explain_tv));
        assertEquals(count, ShadowDialog.getShownDialogs().size());
        // On later visits the explain dialog opens only when the explain text is tapped, adding
        // exactly one dialog.
        again.findViewById(R.id.explain_tv).performClick();
        assertEquals(count + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
