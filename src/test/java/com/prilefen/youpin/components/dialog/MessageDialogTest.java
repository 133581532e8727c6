/*
 * Checks MessageDialog on a bare FragmentActivity set up afresh before each test. It covers how
 * builder texts land in the views, which parts hide when absent, how a lone button is sized, how
 * repeat clicks are dropped, when clicks dismiss, and which dialogs come back after the activity
 * is recreated. Every dialog is shown through the activity's FragmentManager, and the main looper
 * is idled before requireView(), since the fragment's view only exists once the transaction has
 * run.
 */
package com.prilefen.youpin.components.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.prilefen.youpin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Job 14: a MessageDialog built and shown on a FragmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {
    private ActivityController<FragmentActivity> c;

    @Before
    public void setUp() {
        c = Robolectric.buildActivity(FragmentActivity.class).setup();
    }

    private FragmentManager fm() {
        return c.get().getSupportFragmentManager();
    }

    private MessageDialog show(MessageDialog d, String tag) {
        d.show(fm(), tag);
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    private static TextView tv(MessageDialog d, int id) {
        return d.requireView().findViewById(id);
    }

    private static String text(MessageDialog d, int id) {
        return tv(d, id).getText().toString();
    }

    @Test
    public void builtDialogShowsTextsAndPositiveClickDismisses() {
        int[] clicks = {0};
        MessageDialog d = new MessageDialog.Builder().setTitle(R.string.dialog_alert).setMessage("已保存")
                .setNegativeButton(R.string.dialog_cancel, null).setPositiveButton("好的", () -> clicks[0]++).create();
        // Shown without a tag, so it sits under the default tag "MessageDialog" that the last
        // check looks up.
        d.show(fm());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(d.getDialog().isShowing());
        // A title given by resource id is shown as that string resource's text.
        assertEquals("提示", text(d, R.id.title_tv));
        assertEquals("已保存", text(d, R.id.message_tv));
        assertEquals("取消", text(d, R.id.negative_tv));
        assertEquals("好的", text(d, R.id.positive_tv));
        // Dismissing on a button click is the default, so one click both runs the callback and
        // removes the fragment.
        tv(d, R.id.positive_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks[0]);
        assertNull(fm().findFragmentByTag("MessageDialog"));
    }

    @Test
    public void idWinsAndMissingTextsAreGoneOneButtonGetsFixedSize() {
        // The title and the positive button are each set first by id and then by string, and the
        // id still wins although the string came later.
        MessageDialog d = show(new MessageDialog.Builder().setTitle(R.string.dialog_alert).setTitle("标题")
                .setPositiveButton(R.string.dialog_confirm, null).setPositiveButton("好", null).create(), "a");
        assertEquals("提示", text(d, R.id.title_tv));
        assertEquals("确定", text(d, R.id.positive_tv));
        assertEquals(View.GONE, tv(d, R.id.message_tv).getVisibility());
        assertEquals(View.GONE, tv(d, R.id.negative_tv).getVisibility());
        float density = c.get().getResources().getDisplayMetrics().density;
        // A lone button gets a fixed 184 dp width with weight 0 instead of sharing the row: at
        // density 1.5 that is Math.round(276.0) = 276 px.
        assertEquals(Math.round(184 * density), tv(d, R.id.positive_tv).getLayoutParams().width);
        assertEquals(0f, ((LinearLayout.LayoutParams) tv(d, R.id.positive_tv).getLayoutParams()).weight, 0f);

        MessageDialog n = show(new MessageDialog.Builder().setNegativeButton("取消", null).create(), "b");
        assertEquals(View.GONE, tv(n, R.id.positive_tv).getVisibility());
        assertEquals(Math.round(184 * density), tv(n, R.id.negative_tv).getLayoutParams().width);

        MessageDialog none = show(new MessageDialog.Builder().setMessage("只有内容").create(), "c");
        // With no button at all, the whole button row is hidden.
        assertEquals(View.GONE, none.requireView().findViewById(R.id.buttonContainer).getVisibility());
    }

    @Test
    public void repeatClickWithin600msIsDroppedAndDialogStaysWhenAsked() {
        int[] clicks = {0};
        // With dismiss-on-click off, the dialog stays up, so the same button can be clicked again.
        MessageDialog d = show(new MessageDialog.Builder().setNegativeButton("取消", () -> clicks[0]++)
                .setDismissOnClickButton(false).create(), "a");
        TextView negative = tv(d, R.id.negative_tv);
        negative.performClick();
        // The immediate second click falls inside the window and is dropped.
        negative.performClick();
        assertEquals(1, clicks[0]);
        // idleFor advances the looper clock: a click at exactly 600 ms after the first is still
        // dropped, and one more millisecond lets it through, so the window is 600 ms inclusive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        negative.performClick();
        assertEquals(1, clicks[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        negative.performClick();
        assertEquals(2, clicks[0]);
        assertTrue(d.isAdded() && d.getDialog().isShowing());
    }

    @Test
    public void recreatedDialogReturnsOnlyWithNeedRestore() {
        show(new MessageDialog.Builder().setTitle("不恢复").create(), "gone");
        show(new MessageDialog.Builder().setTitle("恢复").setNeedRestore(true).create(), "kept");
        // recreate() saves state and replaces the activity, so from here on fm() reads the new
        // activity's FragmentManager.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the dialog built with setNeedRestore(true) is restored, with its title, and it is
        // not on its way out.
        assertNull(fm().findFragmentByTag("gone"));
        MessageDialog kept = (MessageDialog) fm().findFragmentByTag("kept");
        assertEquals("恢复", text(kept, R.id.title_tv));
        assertFalse(kept.isRemoving());
    }
}
