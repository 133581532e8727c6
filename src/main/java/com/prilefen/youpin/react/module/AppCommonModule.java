/*
 * Exposes app-startup setup steps to JavaScript: recording privacy consent in a static flag,
 * creating the notification channel, starting the analytics helper, and starting the AliHaAdapter
 * crash, APM and log plugins followed by live-push SDK registration. Each bridge method forwards
 * to a helper, so JavaScript decides the order of these steps. initAliyunSDK always runs
 * initAlivcLiveSDK after AliHaAdapter.start.
 */
package com.prilefen.youpin.react.module;

import android.app.Application;
import android.util.Log;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.alibaba.ha.adapter.AliHaConfig;
import com.alibaba.ha.adapter.Plugin;
import com.alivc.live.pusher.AlivcLiveBase;
import com.alivc.live.pusher.AlivcLiveBaseListener;
import com.alivc.live.pusher.AlivcLivePushConstants;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.prilefen.youpin.aspectj.PrivacyInformationAspect;
import com.prilefen.youpin.third.SensorsDataHelper;
import com.prilefen.youpin.utils.NotificationUtils;

public class AppCommonModule extends ReactContextBaseJavaModule {



    private static final String TAG = AppCommonModule.class.getSimpleName();
    private static final String MODULE_NAME = "AppCommonModule";


    public AppCommonModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * 用户同意协议
     */
    @ReactMethod
    public  void doAgreeAgreement() {
        // Sets a static flag that PrivacyInformationAspect also reads; this module only ever sets
        // it to true and never clears it.
        PrivacyInformationAspect.isAgreeAgreement = true;
    }

    /**
     * 初始化通知通道
     */
    @ReactMethod
    public void initNotificationChannel() {

        /** 创建一个通知通道 */
        NotificationUtils.createNotificationChannel(getReactApplicationContext());

    }

    /**
     * 初始化神策 SDK
     */
    @ReactMethod
    public void initSensorsData() {

        /** 神策 SDK 初始化 */
        SensorsDataHelper.initSensors(getReactApplicationContext());

    }


    /**
     * 初始化阿里云 SDK
     */
    @ReactMethod
    public void initAliyunSDK() {

        // Every field of this config is assigned before start(config) is called further down,
        // because the adapter receives the settings as one object.
        AliHaConfig config = new AliHaConfig();
        config.appKey = "YOUR_APP_KEY";
        config.appVersion = "3.9.7";
        config.appSecret = "YOUR_APP_SECRET";

        // 该APP应用渠道号
        config.channel = "mqc_pro";
        // 当前用户昵称
        config.userNick = null;
        /**
         *  TLog插件上报日志时使用的RSA公钥
         */
        config.rsaPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCXwLrPVh/dd58W7UAqL68u+k2"
                + "EwNfokGfoEdorDPU0ur3jgUfotGrlhqDXdhu9+fx9w8KaEWmww5WvlHKSD174Pxx/uMvr/0"
                + "TtL5ws+K3U8iE9dHcVI6Bw/NfjFe4QRFHw6/FAOqL1/HvMnuky4TDXwfISrcTvDBYwVVR7M"
                + "3DqawIDAQAB";
        // The cast requires the application context to be an Application subclass; the bridge
        // context itself goes into the separate context field.
        config.application = (Application) getReactApplicationContext().getApplicationContext();
        config.context = getReactApplicationContext();
        config.isAliyunos = false;

        // Plugins are added to the adapter singleton ahead of start(config), so all three are
        // registered when the adapter starts.
        AliHaAdapter.getInstance().addPlugin(Plugin.crashreporter);
        AliHaAdapter.getInstance().addPlugin(Plugin.apm);
        AliHaAdapter.getInstance().addPlugin(Plugin.tlog);

        AliHaAdapter.getInstance().start(config);

        /** 初始化阿里云直播推流 SDK */
        initAlivcLiveSDK();

    }



    /**
     * 初始化阿里云直播推流 SDK
     */
    public void initAlivcLiveSDK(){
        // The listener has to be in place before registerSDK runs, because the licence result
        // arrives only through it; the result is only written to the info log and never reaches
        // JavaScript. Without @ReactMethod, this method runs only from initAliyunSDK or other Java
        // callers.
        AlivcLiveBase.setListener(new AlivcLiveBaseListener() {
            @Override
            public void onLicenceCheck(AlivcLivePushConstants.AlivcLiveLicenseCheckResultCode alivcLiveLicenseCheckResultCode, String errorMsg) {
                Log.i(TAG, "onLicenceCheck, resultCode = "+alivcLiveLicenseCheckResultCode+", reason = "+errorMsg);
            }
        });

        //执行 SDK 注册，鉴权结果通过上面设置的监听回调
        AlivcLiveBase.registerSDK();
    }






    @Override
    public String getName() {
        // JavaScript looks this module up by this string in NativeModules.
        return MODULE_NAME;
    }


}
