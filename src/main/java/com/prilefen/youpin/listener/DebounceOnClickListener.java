/*
 * Click listener base that runs doClick only when the same view's last accepted click is older
 * than the interval, keeping that time as a tag on the view.
 */
package com.prilefen.youpin.listener;

import android.os.SystemClock;
import android.view.View;

import com.prilefen.youpin.R;

public abstract class DebounceOnClickListener implements View.OnClickListener {

    private static final int KEY_DEBOUNCE_CLICK = R.id.key_debounce_click;
    /**
     * Default interval in milliseconds, compared against differences of
     * SystemClock.elapsedRealtime.
     */
    private static final int DEBOUNCE_INTERVAL = 600;
    private int debounceInterval;

    public DebounceOnClickListener() {
        this(DEBOUNCE_INTERVAL);
    }

    public DebounceOnClickListener(int debounceInterval) {
        this.debounceInterval = debounceInterval;
        // Negative intervals are clamped to 0, which still drops a second click in the same
        // millisecond.
        if (debounceInterval < 0) {
            this.debounceInterval = 0;
        }
    }

    @Override
    public void onClick(View v) {
        // The time is kept per view through a tag, so one listener shared by several views
        // debounces each one separately.
        Long lastClickTime = (Long) v.getTag(KEY_DEBOUNCE_CLICK);
        if (canClick(lastClickTime)) {
            doClick(v);
            // Stamped after doClick returns, so the interval counts from the end of the handler;
            // if doClick throws, no stamp is stored.
            v.setTag(KEY_DEBOUNCE_CLICK, SystemClock.elapsedRealtime());
        }
    }

    public abstract void doClick(View v);

    private boolean canClick(Long lastClickTime) {
        if (lastClickTime == null) {
            return true;
        }
        // The comparison is strict: with the default 600 and a last click at 1000, a click at 1600
        // is dropped and one at 1601 runs.
        return SystemClock.elapsedRealtime() - lastClickTime > debounceInterval;
    }
}
