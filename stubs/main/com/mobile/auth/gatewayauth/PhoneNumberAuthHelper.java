// Stand-in for the carrier number-auth SDK's PhoneNumberAuthHelper (a sign-in service, not
// rebuilt). Results reach the listeners as the SDK's JSON strings. There is no carrier gateway
// here, so the environment check, the pre-fetch and the token request fail with a code read from
// the device (no SIM, no cellular data, or no carrier service). Only a test's own
// setCarrierNetworkForTest(true) makes the check report 600024 and getLoginToken open
// LoginAuthActivity (600001); the test then sends the page's events with the ...ForTest methods.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class PhoneNumberAuthHelper {
    private static final String TAG = "PhoneNumberAuthHelper";
    static PhoneNumberAuthHelper instance;
    private static boolean carrierNetworkForTest;

    private final Reporter reporter = new Reporter();
    private final Map<String, AuthRegisterViewConfig> registerViews = new LinkedHashMap<>();
    private Context context;
    private String authSDKInfo;
    private TokenResultListener authListener;
    private AuthUIControlClickListener uiClickListener;
    private AuthUIConfig authUIConfig;
    private int lastLoginTimeout;
    private boolean pageOpen;

    public static class Reporter {
        private boolean loggerEnable;

        public void setLoggerEnable(boolean enable) {
            loggerEnable = enable;
        }
    }

    private PhoneNumberAuthHelper() {
    }

    /** One shared helper; it keeps the latest context and listener given. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        instance.authListener = listener;
        return instance;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        authSDKInfo = info;
    }

    public void setAuthListener(TokenResultListener listener) {
        authListener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    public void addAuthRegistViewConfig(String viewId, AuthRegisterViewConfig config) {
        registerViews.put(viewId, config);
    }

    public void removeAuthRegisterViewConfig() {
        registerViews.clear();
    }

    public void checkEnvAvailable(int type) {
        String failure = failure();
        if (failure == null) {
            deliver(true, result("600024", "终端支持认证", null));
        } else {
            deliver(false, failure);
        }
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        String failure = failure();
        if (failure == null) {
            listener.onTokenSuccess(vendor());
        } else {
            listener.onTokenFailed(vendor(), failure);
        }
    }

    public void getLoginToken(Context context, int timeout) {
        lastLoginTimeout = timeout;
        String failure = failure();
        if (failure != null) {
            deliver(false, failure);
            return;
        }
        pageOpen = true;
        context.startActivity(new Intent(context, LoginAuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        deliver(true, result("600001", "唤起授权页成功", null));
    }

    public void quitLoginPage() {
        pageOpen = false;
        LoginAuthActivity.finishCurrent();
    }

    // ---- For tests: the carrier network, the page's events, and what the helper was given. ----

    /** Pretends a carrier network with number auth is present (tests only). */
    public static void setCarrierNetworkForTest(boolean available) {
        carrierNetworkForTest = available;
    }

    /** The login-button tap: "700002" with {"isChecked":...} to the UI click listener. */
    public void tapLoginButtonForTest(boolean isChecked) {
        uiClick("700002", isChecked);
    }

    /** The agreement checkbox change: "700003" with {"isChecked":...}. */
    public void changeCheckBoxForTest(boolean isChecked) {
        uiClick("700003", isChecked);
    }

    /** A tap on the custom view registered under viewId. */
    public void tapCustomViewForTest(String viewId) {
        customViewClick(viewId);
    }

    /** The carrier's answer: 600000 with the given token. */
    public void sendTokenForTest(String token) {
        requirePage();
        deliver(true, result("600000", "获取token成功", token));
    }

    public int getLastLoginTimeout() {
        return lastLoginTimeout;
    }

    public AuthUIConfig getAuthUIConfig() {
        return authUIConfig;
    }

    public Map<String, AuthRegisterViewConfig> getAuthRegisterViewConfigs() {
        return Collections.unmodifiableMap(registerViews);
    }

    public boolean isLoginPageOpen() {
        return pageOpen;
    }

    // ---- Page events, from the tests above or LoginAuthActivity's own views. ----

    void uiClick(String code, boolean isChecked) {
        requirePage();
        if (uiClickListener != null) {
            uiClickListener.onClick(code, pageContext(), "{\"isChecked\":" + isChecked + "}");
        }
    }

    void customViewClick(String viewId) {
        requirePage();
        AuthRegisterViewConfig config = registerViews.get(viewId);
        if (config == null) {
            throw new IllegalArgumentException("No custom view registered as " + viewId);
        }
        if (config.getCustomInterface() != null) {
            config.getCustomInterface().onClick(pageContext());
        }
    }

    private void requirePage() {
        if (!pageOpen) {
            throw new IllegalStateException("The login page is not open");
        }
    }

    private Context pageContext() {
        Context page = LoginAuthActivity.current;
        return page != null ? page : context;
    }

    /** The failure JSON for the current device, or null when number auth can go ahead. */
    private String failure() {
        if (TextUtils.isEmpty(authSDKInfo)) {
            return result("600017", "秘钥解析失败", null);
        }
        if (carrierNetworkForTest) {
            return null;
        }
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        if (telephony == null || telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return result("600007", "未检测到sim卡", null);
        }
        if (telephony.getDataState() != TelephonyManager.DATA_CONNECTED) {
            return result("600008", "移动网络未开启", null);
        }
        return result("600013", "运营商认证服务不可用", null);
    }

    /** The carrier's short name from the SIM's MCC+MNC, empty when unknown. */
    private String vendor() {
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        String operator = telephony == null ? null : telephony.getSimOperator();
        if (operator == null) return "";
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "CMCC";
            case "46001": case "46006": case "46009":
                return "CUCC";
            case "46003": case "46005": case "46011":
                return "CTCC";
            default:
                return "";
        }
    }

    private void deliver(boolean success, String ret) {
        if (reporter.loggerEnable) {
            Log.i(TAG, ret);
        }
        // The listener set at the time of the result receives it.
        TokenResultListener listener = authListener;
        if (listener == null) return;
        if (success) {
            listener.onTokenSuccess(ret);
        } else {
            listener.onTokenFailed(ret);
        }
    }

    private static String result(String code, String msg, String token) {
        try {
            JSONObject json = new JSONObject().put("code", code).put("msg", msg);
            if (token != null) json.put("token", token);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
