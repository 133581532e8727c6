/*
 * Tests the one-tap login page that OneKeyLoginHelper opens. While the agreement box is unchecked,
 * the login button and the wechat_login_iv view only shake the protocol view. Once the box is
 * checked, wechat_login_iv settles the token promise with code "21000", runs the callback once,
 * closes the page and clears the registered views. Static singletons are reset through reflection
 * before the test, and the carrier-network flag after it.
 */
package com.prilefen.youpin.third.onekeylogin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.prilefen.youpin.MainApplication;
import com.prilefen.youpin.R;
import com.prilefen.youpin.TestPromise;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Set;

/** The WeChat switch and the agreement shake on the one-tap login page. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginHelperTest {

    @After
    public void tearDown() {
        // The carrier flag is static on PhoneNumberAuthHelper, so it is reset here even when the
        // test fails.
        PhoneNumberAuthHelper.setCarrierNetworkForTest(false);
    }

    /** Runs frames for 400 ms (the shake takes 300); true if the view moved sideways. */
    private static boolean shakes(View view) {
        boolean moved = false;
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // An offset of more than one pixel sideways in any frame counts as shaking.
            moved |= Math.abs(view.getTranslationX()) > 1;
        }
        return moved;
    }

    @Test
    public void weChatIconNeedsCheckedAgreement() {
        Application app = RuntimeEnvironment.getApplication();
        // Both singletons are cleared so getInstance and sdkInit build fresh ones instead of
        // reusing state from earlier tests.
        ReflectionHelpers.setStaticField(OneKeyLoginHelper.class, "helper", null);
        ReflectionHelpers.setStaticField(PhoneNumberAuthHelper.class, "instance", null);
        OneKeyLoginHelper helper = OneKeyLoginHelper.getInstance();
        helper.sdkInit(app, "secret");
        PhoneNumberAuthHelper.setCarrierNetworkForTest(true);
        int[] weChatLogins = {0};
        TestPromise promise = new TestPromise();
        helper.getLoginToken(5000, promise, true, () -> weChatLogins[0]++, "用户协议", "u1", "隐私政策", "u2");

        PhoneNumberAuthHelper sdk = ReflectionHelpers.getStaticField(PhoneNumberAuthHelper.class, "instance");
        // Exactly two custom views are registered on the page.
        assertEquals(Set.of("other_login_tv", "wechat_login_iv"), sdk.getAuthRegisterViewConfigs().keySet());
        LoginAuthActivity page = Robolectric.buildActivity(LoginAuthActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Creating the page makes it the application's current activity.
        assertSame(page, MainApplication.INSTANCE.getCurrentActivity());
        View protocol = page.findViewById(R.id.authsdk_protocol_view);
        ShadowChoreographer.setPaused(true); // frames only as the clock moves

        sdk.tapLoginButtonForTest(false);
        assertTrue(shakes(protocol));
        sdk.tapLoginButtonForTest(true);
        // With the box checked, the login button leaves the protocol view still.
        assertFalse(shakes(protocol));
        sdk.tapCustomViewForTest("wechat_login_iv");
        assertTrue(shakes(protocol));
        // The unchecked wechat_login_iv tap leaves the promise pending, the callback unrun and the
        // page open.
        assertFalse(promise.isSettled());
        assertEquals(0, weChatLogins[0]);
        assertTrue(sdk.isLoginPageOpen());

        sdk.changeCheckBoxForTest(true);
        sdk.tapCustomViewForTest("wechat_login_iv");
        assertEquals("21000", promise.code);
        assertEquals(1, weChatLogins[0]);
        assertFalse(sdk.isLoginPageOpen());
        assertTrue(page.isFinishing());
        assertTrue(sdk.getAuthRegisterViewConfigs().isEmpty());
    }
}
