// Stand-in for Alibaba's TLog remote logger: writes to android.util.Log instead. The module (often
// the caller's class tag) becomes the Android tag and the tag prefixes the message; with no module
// the tag is the Android tag.
package com.taobao.tao.log;

import android.util.Log;

public class TLog {

    public static void logd(String module, String tag, String content) {
        Log.d(androidTag(module, tag), message(module, tag, content));
    }

    public static void logi(String module, String tag, String content) {
        Log.i(androidTag(module, tag), message(module, tag, content));
    }

    public static void logw(String module, String tag, String content) {
        Log.w(androidTag(module, tag), message(module, tag, content));
    }

    public static void loge(String module, String tag, String content) {
        Log.e(androidTag(module, tag), message(module, tag, content));
    }

    private static String androidTag(String module, String tag) {
        if (module != null) {
            return module;
        }
        return tag != null ? tag : "TLog";
    }

    private static String message(String module, String tag, String content) {
        return module != null && tag != null ? tag + ": " + content : String.valueOf(content);
    }
}
