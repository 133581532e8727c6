/*
 * Lets JavaScript open UploadVideoActivity, passing the recorded video URL and two display flags
 * straight to its start method.
 */
package com.prilefen.youpin.react.module;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.prilefen.youpin.activity.UploadVideoActivity;

public class UploadVideoModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "UploadVideoModule";

    public UploadVideoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /** 跳转到发布 Video 的专用 Activity，既进行 Video 的发布 */
    @ReactMethod
    public void pushUploadVC(String recordURL, boolean isClearPrivacy, boolean isShowDotButton) {

        Activity activity = getCurrentActivity();
        // When no activity is current, the call does nothing, and JavaScript gets no result
        // because the method takes neither a promise nor a callback.
        if (activity != null) {
            /** 跳转到发布页面 */
            UploadVideoActivity.start(activity, recordURL, isClearPrivacy, isShowDotButton);
        }
    }


    @NonNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }

}
