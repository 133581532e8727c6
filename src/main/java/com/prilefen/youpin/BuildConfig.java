package com.prilefen.youpin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.prilefen.youpin";
  public static final String BUILD_TYPE = "release";
  public static final String ENV_CHANNEL = "pro";
  public static final String API_URL = "https://m.shop-portal.example";
  public static final String SENSOR_URL = "https://sensordatalink.retail-portal.example/sa?project=Sales_items";
  public static final String AGREEMENT_URL = "https://m.retail-portal.example";
  public static final String DEBUGGABLE = "false";
  public static final String WECHAT_MINI_PAY_PRO = "true";
  public static final String VERSION_CODE = "104";
  public static final String VERSION_NAME = "3.9.7";
}
