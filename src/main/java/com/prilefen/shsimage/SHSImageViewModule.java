/*
 * Bridge module that JavaScript calls to save images to the gallery. It copies the URL array and
 * hands the list and the promise to SHSImageUtils on SHSThreadPool. The bridge call returns at
 * once, and that worker settles the promise later.
 */
package com.prilefen.shsimage;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves images to the gallery for JS. Downloads block, so the work runs on SHSThreadPool.
 */
class SHSImageViewModule extends ReactContextBaseJavaModule
{
    private static final String MODULE_NAME = "SHSImageViewModule";

    public SHSImageViewModule(ReactApplicationContext reactContext)
    {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName()
    {
        return MODULE_NAME;
    }

    @ReactMethod
    public void saveFile2Gallery(ReadableArray imageUrls, Promise promise)
    {
        // The ReadableArray is copied into a plain list on the calling thread before the task is
        // queued, so the background lambda holds only that list and not the bridge array.
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < imageUrls.size(); i++)
        {
            urls.add(imageUrls.getString(i));
        }
        SHSThreadPool.execute(() -> SHSImageUtils.saveFile2Gallery(getReactApplicationContext(), urls, promise));
    }
}
