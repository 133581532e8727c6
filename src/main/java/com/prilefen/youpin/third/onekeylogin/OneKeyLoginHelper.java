/*
 * Wraps the carrier one-tap phone login SDK for a React Native caller. sdkInit creates the
 * PhoneNumberAuthHelper and stores the context, so it must run before any other method.
 * checkEnvAvailable and getLoginToken each install an auth listener that settles the given Promise
 * and then detaches itself. getLoginToken first calls configureUI to build the login page, track
 * the agreement checkbox and add an optional WeChat switch, then opens the page. Every path that
 * ends the login page clears protocolView, the listener, the page and the added views.
 */
package com.prilefen.youpin.third.onekeylogin;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.react.bridge.Promise;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.prilefen.youpin.MainApplication;
import com.prilefen.youpin.R;
import com.prilefen.youpin.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; its fields are filled by sdkInit and shared by every later call.
 */
public class OneKeyLoginHelper {
    private static final String TAG = "OneKeyLoginHelper";
    /**
     * Created lazily by getInstance and never reset.
     */
    private static OneKeyLoginHelper helper;
    /**
     * Context captured in sdkInit; getLoginToken and configureUI use it to open the page and build
     * custom views, so they need sdkInit to have run first.
     */
    private Context context;
    private PhoneNumberAuthHelper phoneNumberAuthHelper;
    /**
     * Agreement text view of the current login page, looked up on the first shake and cached; it
     * is set back to null when the page closes, so the next page's view is found again.
     */
    private View protocolView;

    private OneKeyLoginHelper() {
    }

    /**
     * Returns the one shared instance, creating it on the first call.
     */
    public static OneKeyLoginHelper getInstance() {
        if (helper == null) {
            helper = new OneKeyLoginHelper();
        }
        return helper;
    }

    /**
     * sdk初始化
     *
     * @param context
     * @param secretInfo 秘钥
     */
    public void sdkInit(Context context, String secretInfo) {
        // Result listener given at creation: an environment-check success prefetches the number
        // with a 5000 ms timeout; failures are only logged.
        phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                String code = TokenRet.fromJson(ret).getCode();
                if ("600024".equals(code)) {
                    // 认证环境检查成功后预取号
                    accelerateLoginPage(5000);
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                Log.e(TAG, "checkEnvAvailable：" + ret);
            }
        });
        // 开启SDK日志
        phoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        // 设置SDK秘钥
        phoneNumberAuthHelper.setAuthSDKInfo(secretInfo);
        // Stored last; the methods that build views or open the page read this field.
        this.context = context;
    }

    /**
     * Reports through the promise whether one-tap login can be used: true after a successful
     * environment check, which also starts a prefetch, and false on failure. The listener is
     * removed after settling, so later results don't reach a finished promise. A success callback
     * with any other code leaves the promise pending and the listener in place.
     */
    public void checkEnvAvailable(Promise promise) {
        phoneNumberAuthHelper.setAuthListener(new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                String code = TokenRet.fromJson(ret).getCode();
                if ("600024".equals(code)) {
                    Log.i(TAG, "检查认证环境成功：" + ret);
                    accelerateLoginPage(5000);
                    promise.resolve(true);
                    phoneNumberAuthHelper.setAuthListener(null);
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                Log.i(TAG, "检查认证环境失败：" + ret);
                promise.resolve(false);
                phoneNumberAuthHelper.setAuthListener(null);
            }
        });
        // Starts the check; the result arrives asynchronously on the listener set above.
        phoneNumberAuthHelper.checkEnvAvailable(2);
    }

    /** 预取号，加速授权页的拉起 */
    private void accelerateLoginPage(int timeOut) {
        // The prefetch outcome is only logged; nothing in this class waits on it.
        phoneNumberAuthHelper.accelerateLoginPage(timeOut, new PreLoginResultListener() {

            @Override
            public void onTokenSuccess(String vendor) {
                Log.e(TAG, "预取号成功: " + vendor);
            }

            @Override
            public void onTokenFailed(String vendor, String ret) {
                Log.e(TAG, "预取号失败：, " + ret);
            }

        });
    }

    /**
     * 拉起授权页
     *
     * @param timeout            超时时间
     * @param promise            返回token或错误
     * @param isWXInstalled      微信是否安装
     * @param onClickWechatIcon  用户点击微信登录时调用
     * @param protocolName       用户协议1名称
     * @param protocolURL        用户协议1链接
     * @param protocolNameTwo    用户协议2名称
     * @param protocolURLTwo     用户协议2链接
     */
    public void getLoginToken(final int timeout, final Promise promise, final boolean isWXInstalled, final Runnable onClickWechatIcon, String protocolName, String protocolURL, String protocolNameTwo, String protocolURLTwo) {
        // The WeChat runnable handed to configureUI rejects the promise with code 21000, runs the
        // caller's callback, then tears the page down the same way as the token paths below.
        // Rejecting comes first, so the promise is settled before the listener is cleared.
        configureUI(protocolName, protocolURL, protocolNameTwo, protocolURLTwo, isWXInstalled, new Runnable() {
            @Override
            public void run() {
                promise.reject("21000", "用户切换至微信登录");
                onClickWechatIcon.run();
                protocolView = null;
                phoneNumberAuthHelper.setAuthListener(null);
                phoneNumberAuthHelper.quitLoginPage();
                phoneNumberAuthHelper.removeAuthRegisterViewConfig();
            }
        });

        // Code 600001 only logs that the page opened and leaves everything in place; the promise
        // settles on 600000 with the token, or on failure.
        phoneNumberAuthHelper.setAuthListener(new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                TokenRet tokenRet = TokenRet.fromJson(ret);
                String code = tokenRet.getCode();
                if ("600001".equals(code)) {
                    Log.i(TAG, "唤起授权页成功：" + ret);
                }
                if ("600000".equals(code)) {
                    Log.i(TAG, "获取token成功");
                    String token = tokenRet.getToken();
                    promise.resolve(token);

                    // Teardown order: drop the cached view, detach the listener so no late
                    // callback settles the promise again, close the page, then remove the views
                    // added in configureUI.
                    protocolView = null;
                    phoneNumberAuthHelper.setAuthListener(null);
                    phoneNumberAuthHelper.quitLoginPage();
                    phoneNumberAuthHelper.removeAuthRegisterViewConfig();
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                Log.e(TAG, "获取token失败：" + ret);
                TokenRet tokenRet = TokenRet.fromJson(ret);
                // The SDK's own code and message become the rejection, so the JS side sees the raw
                // failure code.
                promise.reject(tokenRet.getCode(), tokenRet.getMsg());

                protocolView = null;
                phoneNumberAuthHelper.setAuthListener(null);
                phoneNumberAuthHelper.quitLoginPage();
                phoneNumberAuthHelper.removeAuthRegisterViewConfig();
            }
        });

        // Opens the page; timeout is passed to the SDK unchanged.
        phoneNumberAuthHelper.getLoginToken(context, timeout);
    }

    /**
     * Shakes the agreement text to draw the user to the unchecked box; it does nothing if there is
     * no current activity or the view isn't found.
     */
    private void startProtocolViewAnimation() {
        // 首次使用时从当前页面查找协议view
        if (protocolView == null) {
            Activity activity = MainApplication.INSTANCE.getCurrentActivity();
            if (activity == null) return;
            protocolView = activity.findViewById(R.id.authsdk_protocol_view);
        }

        if (protocolView == null) return;
        // TRANSLATION_X is driven from 0 to 10 px, and CycleInterpolator(3) turns that into three
        // sine swings within 300 ms, so the view moves between -10 and 10 px and ends back at 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(protocolView, View.TRANSLATION_X.getName(), 0, 10);
        animator.setDuration(300);
        animator.setInterpolator(new CycleInterpolator(3));
        animator.start();
    }

    /** 授权页面动态配置 需要配置什么定制界面请参照SDK文档 */
    private void configureUI(String protocolName1, String protocolLink1, String protocolName2, String protocolLink2, boolean isWXInstalled, Runnable onClickWechatIcon) {
        // 授权页面配置
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder();

        // 设置协议
        if (!TextUtils.isEmpty(protocolName1)) {
            // An agreement is added only when its name is non-empty; its link is passed as given,
            // even if empty.
            builder.setAppPrivacyOne(protocolName1, protocolLink1);
        }
        if (!TextUtils.isEmpty(protocolName2)) {
            builder.setAppPrivacyTwo(protocolName2, protocolLink2);
        }

        // One-element array so the anonymous listeners below can share and change the checkbox
        // state. It starts false and only the 700003 callback updates it, so the WeChat icon stays
        // blocked until the user toggles the box.
        final boolean[] isChecked = {false};
        phoneNumberAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String extparam) {
                // An empty or malformed extparam leaves an empty object, so
                // optBoolean("isChecked") yields false and a 700002 click counts as unchecked.
                JSONObject response = new JSONObject();
                try {
                    if (!TextUtils.isEmpty(extparam)) {
                        response = new JSONObject(extparam);
                    }
                } catch (JSONException e) {
                }
                // Any other code is ignored.
                switch (code) {
                    case "700002":
                        // 若复选框未选中却点击登录按钮时会回调以下代码：
                        if (!response.optBoolean("isChecked")) {
                            startProtocolViewAnimation();
                        }
                        break;
                    case "700003": // 复选框状态变化
                        isChecked[0] = response.optBoolean("isChecked");
                        break;
                }
            }
        });


        // Both custom views are placed from the bottom of the page: the text 198 dp up and the 48
        // dp WeChat icon 127 dp up. Since 127 + 48 = 175 is below 198, the icon sits under the
        // text without overlapping.
        if (isWXInstalled) {
            //微信安装才需要显示切换方式
            TextView otherLoginView = new TextView(context);
            RelativeLayout.LayoutParams otherLoginViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            otherLoginViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            otherLoginViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            otherLoginViewParams.setMargins(0, 0, 0, AppUtils.dp2pxVertical(context, 198));
            otherLoginView.setLayoutParams(otherLoginViewParams);
            otherLoginView.setText("其他登录方式");
            otherLoginView.setTextColor(Color.parseColor("#999999"));
            otherLoginView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppUtils.dp2dp(context, 12));
            otherLoginView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            // Registered under a key; the teardown in getLoginToken removes it again with
            // removeAuthRegisterViewConfig.
            phoneNumberAuthHelper.addAuthRegistViewConfig("other_login_tv", new AuthRegisterViewConfig.Builder()
                    .setView(otherLoginView)
                    // 增加的自定义view相对于布局RootViewId的对其方式
                    .setRootViewId(0)
                    .build());

            ImageView wechatLoginView = new ImageView(context);
            RelativeLayout.LayoutParams wechatLoginViewParams = new RelativeLayout.LayoutParams(AppUtils.dp2px(context, 48), AppUtils.dp2px(context, 48)); // 宽高用dp
            wechatLoginViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            wechatLoginViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            wechatLoginViewParams.setMargins(0, 0, 0, AppUtils.dp2pxVertical(context, 127));
            wechatLoginView.setLayoutParams(wechatLoginViewParams);
            wechatLoginView.setScaleType(ImageView.ScaleType.CENTER);
            wechatLoginView.setBackgroundResource(R.drawable.prilefen_login_wechat);
            phoneNumberAuthHelper.addAuthRegistViewConfig("wechat_login_iv", new AuthRegisterViewConfig.Builder()
                    .setView(wechatLoginView)
                    .setRootViewId(0)
                    .setCustomInterface(new CustomInterface() {
                        @Override
                        public void onClick(Context context) {
                            // Uses the checkbox state tracked above instead of asking the SDK:
                            // when unchecked, the agreement shakes instead of the switch to
                            // WeChat.
                            if (isChecked[0]) {
                                onClickWechatIcon.run();
                            } else {
                                startProtocolViewAnimation();
                            }
                        }
                    })
                    .build());
        }

        // Vertical offsets are plain numbers that increase from top to bottom (logo 82, number
        // 178, slogan 206, button 253, switch 306, agreement 346), so moving one item may require
        // shifting those below it; sizes, by contrast, go through AppUtils.dp2dp.
        phoneNumberAuthHelper.setAuthUIConfig(builder
                .setLightColor(true)
                .setStatusBarHidden(false)
                .setStatusBarColor(Color.parseColor("#FFFFFF"))

                .setNavHidden(false)
                .setNavReturnHidden(false)
                .setNavReturnImgPath("prilefen_login_close")
                .setNavReturnImgWidth(AppUtils.dp2dp(context, 24))
                .setNavReturnImgHeight(AppUtils.dp2dp(context, 24))
                .setNavReturnScaleType(ImageView.ScaleType.CENTER_CROP)
                .setNavColor(Color.TRANSPARENT)
                .setNavTextColor(Color.parseColor("#333333"))
                .setNavTextSizeDp(AppUtils.dp2dp(context, 18))
                .setNavText("")
                .setWebNavColor(Color.WHITE)
                .setWebNavTextColor(Color.BLACK)
                .setWebNavTextSizeDp(AppUtils.dp2dp(context, 18))
                .setWebViewStatusBarColor(Color.WHITE)
                .setBottomNavColor(Color.WHITE)

                .setLogoHidden(false)
                .setLogoOffsetY(82)
                .setLogoImgPath("prilefen_login_logo")
                .setLogoWidth(AppUtils.dp2dp(context, 56))
                .setLogoHeight(AppUtils.dp2dp(context, 56))
                .setLogoScaleType(ImageView.ScaleType.CENTER_CROP)

                .setNumFieldOffsetY(178)
                .setNumberColor(Color.parseColor("#333333"))
                .setNumberSizeDp(AppUtils.dp2dp(context, 18))

                .setSloganOffsetY(206)
                .setSloganTextColor(Color.parseColor("#999999"))
                .setSloganTextSizeDp(AppUtils.dp2dp(context, 10))

                .setLogBtnOffsetY(253)
                .setLogBtnHeight(AppUtils.dp2dp(context, 35))
                .setLogBtnMarginLeftAndRight(AppUtils.dp2dp(context, 15))
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setLogBtnBackgroundPath("prilefen_login_button")
                .setLogBtnTextColor(Color.parseColor("#FFFFFF"))
                .setLogBtnTextSizeDp(AppUtils.dp2dp(context, 14))
                .setLogBtnToastHidden(true)
                .setLogBtnText("本机号码一键登录")

                .setSwitchOffsetY(306)
                .setSwitchAccHidden(false)
                .setSwitchAccTextColor(Color.parseColor("#333333"))
                .setSwitchAccTextSizeDp(AppUtils.dp2dp(context, 14))
                .setSwitchAccText("其他手机号登录")

                .setPrivacyOffsetY(346)
                .setPrivacyMargin(AppUtils.dp2dp(context, 15))
                .setProtocolGravity(Gravity.START)
                .setAppPrivacyColor(Color.parseColor("#666666"), Color.parseColor("#307DF8"))
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setCheckBoxWidth(AppUtils.dp2dp(context, 14))
                .setCheckBoxHeight(AppUtils.dp2dp(context, 14))
                .setCheckedImgPath("prilefen_login_checkbox_checked")
                .setUncheckedImgPath("prilefen_login_checkbox_unchecked")
                .setPrivacyTextSizeDp(AppUtils.dp2dp(context, 12))
                .create());
    }
}
