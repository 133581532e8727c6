/*
 * Acts as a notification tap target: it opens MainActivity, passes its launching intent and React
 * instance manager to AppUtils, then closes itself.
 */
package com.prilefen.youpin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.ReactActivity;
import com.prilefen.youpin.utils.AppUtils;

public class NotificationClickActivity extends ReactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("NotificationClick", "onCreate: init created");
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        AppUtils.emitFromNotification(this.getIntent(), this.getReactInstanceManager());
        // Finishing right after starting MainActivity keeps this pass-through screen off the back
        // stack.
        finish();
    }

    @Override
    protected void onStart() {
        Log.d("NotificationClick", "onStart: init start");
        super.onStart();
    }
}
