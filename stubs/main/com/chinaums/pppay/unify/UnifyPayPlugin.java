// Stand-in for the China UMS unified-pay plugin's UnifyPayPlugin (billing, not rebuilt). One
// plugin keeps the listener set last; a payment request is never paid here: it answers "1000"
// (not paid), or "1001" when the request has no pay data, later on the main thread through the
// listener set at that time.
package com.chinaums.pppay.unify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UnifyPayPlugin {
    private static final Map<String, String> MESSAGES = new HashMap<>();
    private static UnifyPayPlugin instance;

    private UnifyPayListener listener;
    private UnifyPayRequest lastRequest;

    static {
        MESSAGES.put("0000", "支付成功");
        MESSAGES.put("1000", "用户取消支付，订单未支付");
        MESSAGES.put("1001", "支付参数错误");
        MESSAGES.put("1003", "未安装支付客户端");
        MESSAGES.put("9999", "其他支付错误");
    }

    private UnifyPayPlugin() {
    }

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new UnifyPayPlugin();
        }
        return instance;
    }

    public static String getUnifyErrMessage(String code) {
        String message = code == null ? null : MESSAGES.get(code);
        return message != null ? message : "支付失败，未知的结果码：" + code;
    }

    public void setListener(UnifyPayListener listener) {
        this.listener = listener;
    }

    public UnifyPayListener getListener() {
        return listener;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        lastRequest = request;
        deliver(TextUtils.isEmpty(request.payData) ? "1001" : "1000");
    }

    /** The last request sent, for tests to check its channel and pay data. */
    public UnifyPayRequest getLastRequest() {
        return lastRequest;
    }

    private void deliver(String code) {
        new Handler(Looper.getMainLooper()).post(() -> {
            UnifyPayListener current = listener;
            if (current != null) {
                current.onResult(code, getUnifyErrMessage(code));
            }
        });
    }
}
