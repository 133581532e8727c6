/*
 * Activity that WeChat opens to return results. Each intent, the first one or a later one, is
 * passed to the api of the WeChatModule in the current React context, and that api reports back
 * through onReq and onResp. onResp forwards the extMsg of mini-program launch results to
 * PPPayModule. The activity finishes after every intent, whether or not it was handled.
 */
package com.prilefen.youpin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;
import com.prilefen.youpin.MainApplication;
import com.prilefen.youpin.react.module.PPPayModule;
import com.prilefen.youpin.react.module.WeChatModule;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/** 微信回调页：把微信的返回交给已注册的 api，随即关闭 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent being handled.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // MainApplication.onCreate runs before any activity, so INSTANCE is set by now.
        ReactNativeHost host = MainApplication.INSTANCE.getReactNativeHost();
        // With no React instance or no current context, WeChat's result is dropped and the
        // activity still closes.
        ReactContext reactContext = host.hasInstance() ? host.getReactInstanceManager().getCurrentReactContext() : null;
        WeChatModule weChatModule = reactContext == null ? null : reactContext.getNativeModule(WeChatModule.class);
        // api stays null until JavaScript has called registerApp.
        if (weChatModule != null && weChatModule.api != null) {
            weChatModule.api.handleIntent(intent, this);
        }
        // Keeps this pass-through screen off the back stack.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 小程序支付返回
        if (resp instanceof WXLaunchMiniProgram.Resp) {
            // Only mini-program responses are forwarded; other response types reach this method
            // and are ignored.
            PPPayModule.handleWeChatResult(this, ((WXLaunchMiniProgram.Resp) resp).extMsg);
        }
    }
}
