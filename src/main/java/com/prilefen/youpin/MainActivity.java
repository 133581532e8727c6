/*
 * React Native host activity for the "youpin" JS component that also receives Alipay's return. The
 * launching intent and each later intent are checked for a VIEW action, and the intent's data URI
 * is passed to PPPayModule.
 */
package com.prilefen.youpin;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.prilefen.youpin.react.module.PPPayModule;

public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "youpin";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers a payment return that cold-starts the activity; onNewIntent covers a return while
        // the activity is already running.
        handlePayResult(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handlePayResult(intent);
    }

    /** 支付宝支付完成后通过 App 的 scheme 返回，结果交给 PPPayModule */
    private void handlePayResult(Intent intent) {
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            PPPayModule.handleAlipayResult(this, intent.getData());
        }
    }
}
