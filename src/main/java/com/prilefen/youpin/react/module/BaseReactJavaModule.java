/*
 * Bridge helpers shared by this app's React Native native modules: two static converters between
 * Java lists and React Native arrays, one for each direction, and an event emitter that pushes a
 * named payload to JavaScript through the device event emitter. Subclasses get the application
 * context through getContext and send events through emitEvent.
 */
package com.prilefen.youpin.react.module;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseReactJavaModule extends ReactContextBaseJavaModule {
    private static final String TAG = "BaseReactJavaModule";

    public BaseReactJavaModule() {
        super();
    }

    public BaseReactJavaModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Elements that are not String, Integer, Boolean, Double or null (for example Long or Float)
     * match no branch and are skipped, so the result can be shorter than the input and later
     * indexes shift.
     */
    public static <T> WritableArray toRNArray(List<T> items) {
        WritableArray array = Arguments.createArray();
        for (T item : items) {
            if (item instanceof String) {
                array.pushString((String) item);
            } else if (item instanceof Integer) {
                array.pushInt((Integer) item);
            } else if (item instanceof Boolean) {
                array.pushBoolean((Boolean) item);
            } else if (item instanceof Double) {
                array.pushDouble((Double) item);
            } else if (item == null) {
                array.pushNull();
            }
        }
        return array;
    }

    /**
     * A clazz outside the four handled types adds nothing and yields an empty list. If any element
     * read throws, the loop stops and the elements converted so far are returned, so a bad element
     * at index 2 of 5 gives a two-item list.
     */
    public static <T> List<T> getList(ReadableArray args, Class<T> clazz) {
        List<T> result = new ArrayList<>();
        try {
            for (int i = 0; i < args.size(); i++) {
                if (clazz == String.class) {
                    result.add(clazz.cast(args.getString(i)));
                } else if (clazz == Boolean.class) {
                    result.add(clazz.cast(args.getBoolean(i)));
                } else if (clazz == Integer.class) {
                    result.add(clazz.cast(args.getInt(i)));
                } else if (clazz == Double.class) {
                    result.add(clazz.cast(args.getDouble(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected Context getContext() {
        return getReactApplicationContext();
    }

    /**
     * The data must be a type the bridge can carry, such as a primitive wrapper, String or
     * WritableArray/WritableMap as the callers pass.
     */
    protected void emitEvent(String eventName, Object data) {
        TLog.logi(TAG, "emitEvent", eventName);
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, data);
    }
}
