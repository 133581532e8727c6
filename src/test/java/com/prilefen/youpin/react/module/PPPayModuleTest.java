package com.prilefen.youpin.react.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.prilefen.youpin.MainActivity;
import com.prilefen.youpin.TestPromise;
import com.prilefen.youpin.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import reactnative.jvm.JavaScriptSide;

/**
 * Job 9: JavaScript pays through PPPayModule; Alipay returns to MainActivity through the youpinpay
 * scheme, WeChat to WXEntryActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PPPayModuleTest {
    private static final String ALIPAY = "com.eg.android.AlipayGphone";
    private static final String WECHAT = "com.tencent.mm";
    private UnifyPayPlugin plugin;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // The plugin is a process-wide singleton, so a listener left by an earlier test is
        // removed.
        plugin = UnifyPayPlugin.getInstance(RuntimeEnvironment.getApplication());
        plugin.setListener(null);
    }

    /** Installs the given apps, launches MainActivity and returns the module JavaScript reaches. */
    private PPPayModule launch(String... apps) {
        for (String app : apps) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            info.signatures = new Signature[] {new Signature("30820102")}; // not WeChat's: the OpenSDK refuses it
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // Kept so later steps can deliver a payment return to the running MainActivity through
        // newIntent.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        JavaScriptSide.start();
        return JavaScriptSide.module(PPPayModule.class);
    }

    private static Intent payReturn(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("youpinpay://pay" + query));
    }

    @Test
    public void alipaySendsChannel04AndRejectsUnpaid() throws Exception {
        TestPromise promise = new TestPromise();
        launch(ALIPAY).alipay("{\"order\":\"A1\"}", promise);
        // Alipay requests go out on channel "04", with the JSON payload passed through unchanged.
        assertEquals("04", plugin.getLastRequest().payChannel);
        assertEquals("{\"order\":\"A1\"}", plugin.getLastRequest().payData);
        promise.await();
        // The promise is rejected with 1000 and the plugin's message for that code, and the
        // listener is cleared once it settles.
        assertEquals("1000", promise.code);
        assertEquals(UnifyPayPlugin.getUnifyErrMessage("1000"), promise.message);
        assertNull(plugin.getListener());
    }

    @Test
    public void missingAppOrActivityRejects1003() throws Exception {
        TestPromise[] promises = new TestPromise[3];
        for (int i = 0; i < 3; i++) promises[i] = new TestPromise();
        // Three cases reject the same way: a call before any MainActivity exists, Alipay with no
        // app installed, and WeChat with no app installed.
        JavaScriptSide.module(PPPayModule.class).alipay("data", promises[0]);
        PPPayModule module = launch();
        module.alipay("data", promises[1]);
        module.wechatPay("gh_1", "pages/pay", true, promises[2]);
        for (TestPromise promise : promises) {
            // No await is needed: these rejections happen during the call itself.
            assertTrue(promise.isSettled());
            assertEquals("1003", promise.code);
            assertEquals(UnifyPayPlugin.getUnifyErrMessage("1003"), promise.message);
        }
    }

    @Test
    public void alipayReturnThroughMainActivitySettlesPendingPayment() throws Exception {
        PPPayModule module = launch(ALIPAY);
        TestPromise byStart = new TestPromise();
        module.alipay("data", byStart);
        // A MainActivity created with the return Intent settles the pending payment, as does
        // newIntent on the running one; errCode 0000 resolves, so no message is set.
        Robolectric.buildActivity(MainActivity.class, payReturn("?errCode=0000&errStr=ok")).setup();
        assertTrue(byStart.await().isSettled());
        assertNull(byStart.message);

        TestPromise byNewIntent = new TestPromise();
        module.alipay("data", byNewIntent);
        main.newIntent(payReturn("?errCode=0000&errStr=ok"));
        assertTrue(byNewIntent.await().isSettled());
        assertNull(byNewIntent.message);

        TestPromise noCode = new TestPromise();
        module.alipay("data", noCode);
        main.newIntent(payReturn("?errStr=ok"));
        assertTrue(noCode.isSettled());
        // Without errCode, the rejection carries the plugin's message for a null code.
        assertEquals(UnifyPayPlugin.getUnifyErrMessage(null), noCode.message);

        TestPromise noUri = new TestPromise();
        module.alipay("data", noUri);
        // A null Uri rejects with 9999.
        PPPayModule.handleAlipayResult(main.get(), null);
        assertEquals("9999", noUri.code);
        assertEquals(UnifyPayPlugin.getUnifyErrMessage("9999"), noUri.message);

        // Nothing pending: a late return reaches no promise.
        noUri.await();
        assertNull(plugin.getListener());
        main.newIntent(payReturn("?errCode=1000&errStr=late"));
        assertEquals("9999", noUri.code);
    }

    @Test
    public void secondPaymentReplacesFirstListener() throws Exception {
        PPPayModule module = launch(ALIPAY);
        TestPromise first = new TestPromise();
        TestPromise second = new TestPromise();
        module.alipay("first", first);
        module.alipay("second", second);
        // The second call replaces the listener, so only the second promise settles and the first
        // stays pending.
        assertEquals("1000", second.await().code);
        assertFalse(first.isSettled());
    }

    private static WXLaunchMiniProgram.Resp miniProgramAnswer(String extMsg) {
        // The mini program's answer travels as JSON in extMsg, with errCode and errStr fields.
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = extMsg;
        return resp;
    }

    @Test
    public void wechatAnswerThroughWXEntryActivitySettlesMiniProgramPayment() throws Exception {
        PPPayModule module = launch(WECHAT);
        JavaScriptSide.module(WeChatModule.class).registerApp("wx0123456789abcdef");
        TestPromise paid = new TestPromise();
        module.wechatPay("gh_1", "pages/pay?id=1", false, paid);
        shadowOf(Looper.getMainLooper()).idle();
        // Launching the mini program leaves the promise pending until an answer arrives.
        assertFalse(paid.isSettled());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        // The entry activity finishes right away, yet its onResp still reaches the pending
        // payment; the same instance receives all three answers.
        assertTrue(entry.isFinishing());
        entry.onResp(miniProgramAnswer("{\"errCode\":\"0000\",\"errStr\":\"ok\"}"));
        assertTrue(paid.isSettled());
        assertNull(paid.message);

        TestPromise failed = new TestPromise();
        module.wechatPay("gh_1", "pages/pay?id=2", true, failed);
        entry.onResp(miniProgramAnswer("{\"errCode\":\"1000\",\"errStr\":\"cancel\"}"));
        assertEquals("1000", failed.code);
        // errCode 1000 rejects with the plugin's message for that code.
        assertEquals(UnifyPayPlugin.getUnifyErrMessage("1000"), failed.message);

        TestPromise unreadable = new TestPromise();
        module.wechatPay("gh_1", "pages/pay?id=3", true, unreadable);
        entry.onResp(miniProgramAnswer("not json"));
        // An extMsg that is not JSON rejects with 9999 and clears the listener.
        assertEquals("9999", unreadable.code);
        assertNull(plugin.getListener());
    }
}
