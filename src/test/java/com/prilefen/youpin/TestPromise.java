package com.prilefen.youpin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.PromiseImpl;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The JavaScript caller's promise: records how it settled; await() also runs the main looper. */
public class TestPromise extends PromiseImpl {
    private final CountDownLatch settled = new CountDownLatch(1);
    public volatile Object value;
    public volatile String code;
    public volatile String message;

    public TestPromise() {
        super(null, null);
    }

    @Override
    public void resolve(Object value) {
        this.value = value;
        settled.countDown();
    }

    @Override
    public void reject(String code, String message) {
        this.code = code;
        this.message = message;
        settled.countDown();
    }

    public boolean isSettled() {
        return settled.getCount() == 0;
    }

    /** Waits up to 10 s for a result that may arrive from a worker thread or the main looper. */
    public TestPromise await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!isSettled() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            settled.await(20, TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }
}
