/*
 * Starts the Sensors Analytics SDK with a fixed data endpoint, auto-tracking of the four event
 * types noted below and SDK logging turned off; every setting is applied to configOptions before
 * the SDK is started with them.
 */
package com.prilefen.youpin.third;

import android.content.Context;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

/**
 * 神策数据分析相关帮助类
 */
public class SensorsDataHelper {

    /**
     * 初始化神策数据分析SDK
     */
    public static void initSensors(Context context) {
        // 数据接收地址
        final SAConfigOptions configOptions = new SAConfigOptions("https://analytics.example/sa?project=Sales_items");
        // 开启AutoTrack，15 表示采集启动、退出、点击、页面浏览四类事件
        configOptions.setAutoTrackEventType(15);
        configOptions.enableLog(false); // 为 true 表示 SDK 会打印 log
        SensorsDataAPI.startWithConfigOptions(context, configOptions);
    }

}
