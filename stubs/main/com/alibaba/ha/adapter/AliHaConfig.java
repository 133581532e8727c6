// Stand-in for Alibaba's crash/APM/TLog adapter AliHaConfig: the fields the app sets.
package com.alibaba.ha.adapter;

import android.app.Application;
import android.content.Context;

public class AliHaConfig {
    public String appKey;
    public String appVersion;
    public String appSecret;
    public String channel;
    public String userNick;
    public String rsaPublicKey;
    public Application application;
    public Context context;
    public boolean isAliyunos;
}
