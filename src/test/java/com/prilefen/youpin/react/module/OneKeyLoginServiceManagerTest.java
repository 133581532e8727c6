/*
 * Checks one-tap phone login as JavaScript drives it. The module starts the SDK, opens the SDK's
 * login page as an activity from the application, and settles the JavaScript promise once a token
 * arrives or the environment check fails. A static switch on PhoneNumberAuthHelper turns the
 * carrier network on or off, and sendTokenForTest delivers a token. The SDK singletons are reset
 * before each test.
 */
package com.prilefen.youpin.react.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.prilefen.youpin.TestPromise;
import com.prilefen.youpin.third.onekeylogin.OneKeyLoginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import reactnative.jvm.JavaScriptSide;

/** Job 8: JavaScript's one-tap phone login through OneKeyLoginServiceManager. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginServiceManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private OneKeyLoginServiceManager login;

    @Before
    public void setUp() {
        // Both singletons are cleared so initAuthSDK builds fresh ones and no open page or UI
        // config carries over from an earlier test.
        ReflectionHelpers.setStaticField(OneKeyLoginHelper.class, "helper", null);
        ReflectionHelpers.setStaticField(PhoneNumberAuthHelper.class, "instance", null);
        login = JavaScriptSide.module(OneKeyLoginServiceManager.class);
        login.initAuthSDK("secret");
    }

    @After
    public void tearDown() {
        // The carrier-network switch is static, so it is turned off again for the next test.
        PhoneNumberAuthHelper.setCarrierNetworkForTest(false);
    }

    private static PhoneNumberAuthHelper sdk() {
        return ReflectionHelpers.getStaticField(PhoneNumberAuthHelper.class, "instance");
    }

    @Test
    public void oneTapLoginResolvesWithToken() throws Exception {
        PhoneNumberAuthHelper.setCarrierNetworkForTest(true);
        TestPromise promise = new TestPromise();
        // The timeout is given in seconds and reaches the SDK in milliseconds: 5 becomes 5000.
        login.loginOneClickWithTimeOut(5, "用户协议", "https://127.0.0.1/a", "隐私政策", "https://127.0.0.1/b", promise);

        // The login page is started from the application, not from an activity.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginAuthActivity.class.getName(), page.getComponent().getClassName());
        LoginAuthActivity activity = Robolectric.buildActivity(LoginAuthActivity.class, page).setup().get();
        assertTrue(sdk().isLoginPageOpen());
        assertEquals(5000, sdk().getLastLoginTimeout());
        assertEquals(List.of("用户协议", "https://127.0.0.1/a"), sdk().getAuthUIConfig().get("appPrivacyOne"));
        assertEquals(List.of("隐私政策", "https://127.0.0.1/b"), sdk().getAuthUIConfig().get("appPrivacyTwo"));
        // WeChat counts as not installed: no switch to WeChat login on the page.
        assertTrue(sdk().getAuthRegisterViewConfigs().isEmpty());
        // Opening the page alone leaves the promise pending.
        assertFalse(promise.isSettled());

        sdk().sendTokenForTest("token-42");
        // The token resolves the promise, then the page closes and its activity finishes.
        assertEquals("token-42", promise.await().value);
        assertFalse(sdk().isLoginPageOpen());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void envCheckAndLoginFailWithoutCarrierNetwork() throws Exception {
        TestPromise env = new TestPromise();
        login.checkEnvAvailable(env);
        // Without a carrier network, the check resolves to false rather than rejecting.
        assertEquals(false, env.await().value);

        TestPromise promise = new TestPromise();
        login.loginOneClickWithTimeOut(5, "用户协议", "u1", "", "", promise);
        promise.await();
        // Login is rejected with the SDK's code and message, no page opens and no activity is
        // started.
        assertEquals("600008", promise.code);
        assertEquals("移动网络未开启", promise.message);
        assertNull(promise.value);
        assertFalse(sdk().isLoginPageOpen());
        assertNull(shadowOf(app).getNextStartedActivity());
        // No second privacy entry is recorded for this attempt.
        assertNull(sdk().getAuthUIConfig().get("appPrivacyTwo"));

        PhoneNumberAuthHelper.setCarrierNetworkForTest(true);
        TestPromise ready = new TestPromise();
        login.checkEnvAvailable(ready);
        assertEquals(true, ready.await().value);
    }

    @Test
    public void weChatCountsAsMissingUntilRegistered() {
        WeChatModule weChat = JavaScriptSide.module(WeChatModule.class);
        assertNull(weChat.api);
        // No WeChat package is installed in this test, so WeChat counts as missing both before and
        // after registerApp creates the api.
        assertFalse(weChat.isWXAppInstalled());
        weChat.registerApp("wx0123456789abcdef");
        assertNotNull(weChat.api);
        assertFalse(weChat.isWXAppInstalled());
    }
}
