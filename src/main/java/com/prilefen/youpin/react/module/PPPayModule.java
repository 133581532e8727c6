/*
 * Starts payments through UnifyPayPlugin and settles a JavaScript promise when the result comes
 * back. The Alipay path sends a pay request on channel "04", while the WeChat path launches a mini
 * program through WeChatModule's api. Both paths first check that the target app package is
 * installed, then attach a one-shot listener to the plugin that resolves or rejects the promise.
 * The static handleAlipayResult and handleWeChatResult take a returned result, from a URI or a
 * JSON string, and pass it to whichever listener is pending.
 */
package com.prilefen.youpin.react.module;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.chinaums.pppay.unify.UnifyPayListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.json.JSONException;
import org.json.JSONObject;

public class PPPayModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "PPPayModule";

    private static final String PACKAGE_NAME_WECHAT = "com.tencent.mm";
    private static final String PACKAGE_NAME_ALIPAY = "com.eg.android.AlipayGphone";

    public PPPayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void alipay(String payData, Promise promise) {
        // 判断安装情况
        if (!isAppInstalled(getCurrentActivity(), PACKAGE_NAME_ALIPAY)) {
            // A null current activity also lands here, because isAppInstalled returns false for a
            // null context; the plugin's own text for code 1003 becomes the error message.
            promise.reject("1003", UnifyPayPlugin.getUnifyErrMessage("1003"));
            return;
        }

        // "04" is the channel id this module sends for Alipay; payData is handed to the plugin as
        // the raw string from JavaScript.
        sendPayRequest("04", payData, promise);
    }

    @ReactMethod
    public void wechatPay(String miniUserName, String miniPath, boolean miniIsPro, Promise promise) {
        // 判断安装情况
        Activity activity = getCurrentActivity();
        if (!isAppInstalled(activity, PACKAGE_NAME_WECHAT)) {
            promise.reject("1003", UnifyPayPlugin.getUnifyErrMessage("1003"));
            return;
        }
        // The mini program is launched through the shared WeChatModule's api, and the listener
        // attached afterwards lets a later handleWeChatResult call settle this promise.
        WeChatModule weChatModule = getReactApplicationContext().getNativeModule(WeChatModule.class);
        if (weChatModule != null) {
            // 调起小程序
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = miniUserName; // 原始id
            req.path = miniPath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = miniIsPro ? WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE: WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;// 正式版或体验版
            weChatModule.api.sendReq(req);

            UnifyPayPlugin unifyPayPlugin = UnifyPayPlugin.getInstance(activity);
            setListener(unifyPayPlugin, promise);
        }

    }

    private void sendPayRequest(String channelId, String payData, Promise promise) {
        // 支付请求
        UnifyPayRequest request = new UnifyPayRequest();
        // 支付渠道
        request.payChannel = channelId;
        // 支付数据
        request.payData = payData;

        // sendPayRequest and setListener both act on the instance obtained here.
        UnifyPayPlugin unifyPayPlugin = UnifyPayPlugin.getInstance(getCurrentActivity());
        unifyPayPlugin.sendPayRequest(request);

        // 设置回调接口
        setListener(unifyPayPlugin, promise);
    }

    /**
     * 设置 支付回调接口
     * @param unifyPayPlugin unifyPayPlugin
     * @param promise promise
     */
    private void setListener(UnifyPayPlugin unifyPayPlugin, Promise promise) {
        unifyPayPlugin.setListener(new UnifyPayListener() {
            @Override
            public void onResult(String resultCode, String resultInfo) {
                // Calling equals on the literal keeps a null resultCode from throwing; null, or
                // any code other than 0000, goes to the reject branch. For example, 1003 rejects
                // with the plugin's message for 1003.
                if("0000".equals(resultCode)){ //支付成功
                    promise.resolve(null);
                } else { //支付失败，根据错误码和错误信息定位问题
                    String errMsg = UnifyPayPlugin.getUnifyErrMessage(resultCode);
                    promise.reject(resultCode, errMsg);
                }

                //支付结束后应将回调置为空
                unifyPayPlugin.setListener(null);
            }
        });
    }

    /** 处理支付宝回调结果 */
    public static void handleAlipayResult(Context context, Uri uri) {
        // Reads the listener that setListener left on the plugin. A null uri reports code 9999;
        // otherwise the codes come from the query string, so a URI carrying errCode=0000 resolves
        // the promise.
        UnifyPayListener listener = UnifyPayPlugin.getInstance(context).getListener();
        if (listener != null) {
            String errCode;
            String errStr;
            if (uri == null) {
                errCode = "9999";
                errStr = UnifyPayPlugin.getUnifyErrMessage("9999");
            } else {
                // A missing query parameter yields null, which the listener treats as a failure
                // code.
                errCode = uri.getQueryParameter("errCode");
                errStr = uri.getQueryParameter("errStr");
            }
            listener.onResult(errCode, errStr);
        }
    }

    /** 处理微信小程序支付回调结果，extMsg 是小程序带回的 JSON：{"errCode": ..., "errStr": ...} */
    public static void handleWeChatResult(Context context, String extMsg) {
        // Does nothing when no listener is pending, like handleAlipayResult.
        UnifyPayListener listener = UnifyPayPlugin.getInstance(context).getListener();
        if (listener != null) {
            // Defaults to 9999, so a null extMsg or unparsable JSON still settles the promise as a
            // failure.
            String errCode = "9999";
            String errStr = UnifyPayPlugin.getUnifyErrMessage("9999");
            if (extMsg != null) {
                try {
                    JSONObject result = new JSONObject(extMsg);
                    // The null fallbacks mean a JSON object without errCode passes null on and is
                    // rejected, while {"errCode":"0000"} resolves.
                    errCode = result.optString("errCode", null);
                    errStr = result.optString("errStr", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            listener.onResult(errCode, errStr);
        }
    }

    /**
     * 判断是否安装某个应用
     *
     * @param context Context
     * @param appPackageName 应用包名
     * */
    private static boolean isAppInstalled(Context context, String appPackageName) {
        // A null context counts as not installed, which the pay methods report as error 1003.
        if (context == null) return false;
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, so it is the
            // catch, not the null check, that yields false in that case.
            PackageInfo info = pm.getPackageInfo(appPackageName, 0);
            if (info != null) {
                result = true;
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    @NonNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
