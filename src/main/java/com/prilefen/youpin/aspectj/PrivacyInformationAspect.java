/*
 * Blocks OkHttp socket connections until the user has accepted the privacy agreement. An around
 * advice wraps each execution of AndroidPlatform.connectSocket and checks the shared volatile
 * isAgreeAgreement flag, which other code must set true before any connection can proceed.
 */
package com.prilefen.youpin.aspectj;

import android.util.Log;

import java.io.IOException;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect //申明需要处理的Aspect切面类
public class PrivacyInformationAspect {
    private static final String TAG = "PrivacyAspect";

    /**
     * 用户是否同意应用隐私协议
     */
    public static volatile boolean isAgreeAgreement = false;

    @Around("execution(* okhttp3.internal.platform.AndroidPlatform.connectSocket(..))")
    public Object hookConnectSocket(ProceedingJoinPoint joinPoint) throws Throwable {
        // IOException is the checked type connectSocket declares, so callers see an ordinary
        // connection failure rather than an unexpected exception.
        if (!isAgreeAgreement) {
            Log.i(TAG, "Network request is disabled when agreement is not agree");
            // 直接抛出 IOException 中断网络请求
            throw new IOException("Network request is disabled");
        }
        // 同意则继续原方法
        return joinPoint.proceed(joinPoint.getArgs());
    }
}
