// Stand-in for the carrier number-auth SDK's AuthUIConfig: the login page's settings, kept as the
// Builder's setters were given them, under the setter's name without "set" (e.g. "logBtnText");
// two-value setters keep a two-item list.
package com.mobile.auth.gatewayauth;

import android.widget.ImageView.ScaleType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AuthUIConfig {
    private final Map<String, Object> values;

    private AuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    /** The value given to the setter of that name, or null when it was not called. */
    public Object get(String name) {
        return values.get(name);
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder keep(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Builder setAppPrivacyOne(String first, String second) {
            return keep("appPrivacyOne", Arrays.asList(first, second));
        }

        public Builder setAppPrivacyTwo(String first, String second) {
            return keep("appPrivacyTwo", Arrays.asList(first, second));
        }

        public Builder setLightColor(boolean value) {
            return keep("lightColor", value);
        }

        public Builder setStatusBarHidden(boolean value) {
            return keep("statusBarHidden", value);
        }

        public Builder setStatusBarColor(int value) {
            return keep("statusBarColor", value);
        }

        public Builder setNavHidden(boolean value) {
            return keep("navHidden", value);
        }

        public Builder setNavReturnHidden(boolean value) {
            return keep("navReturnHidden", value);
        }

        public Builder setNavReturnImgPath(String value) {
            return keep("navReturnImgPath", value);
        }

        public Builder setNavReturnImgWidth(int value) {
            return keep("navReturnImgWidth", value);
        }

        public Builder setNavReturnImgHeight(int value) {
            return keep("navReturnImgHeight", value);
        }

        public Builder setNavReturnScaleType(ScaleType value) {
            return keep("navReturnScaleType", value);
        }

        public Builder setNavColor(int value) {
            return keep("navColor", value);
        }

        public Builder setNavTextColor(int value) {
            return keep("navTextColor", value);
        }

        public Builder setNavTextSizeDp(int value) {
            return keep("navTextSizeDp", value);
        }

        public Builder setNavText(String value) {
            return keep("navText", value);
        }

        public Builder setWebNavColor(int value) {
            return keep("webNavColor", value);
        }

        public Builder setWebNavTextColor(int value) {
            return keep("webNavTextColor", value);
        }

        public Builder setWebNavTextSizeDp(int value) {
            return keep("webNavTextSizeDp", value);
        }

        public Builder setWebViewStatusBarColor(int value) {
            return keep("webViewStatusBarColor", value);
        }

        public Builder setBottomNavColor(int value) {
            return keep("bottomNavColor", value);
        }

        public Builder setLogoHidden(boolean value) {
            return keep("logoHidden", value);
        }

        public Builder setLogoOffsetY(int value) {
            return keep("logoOffsetY", value);
        }

        public Builder setLogoImgPath(String value) {
            return keep("logoImgPath", value);
        }

        public Builder setLogoWidth(int value) {
            return keep("logoWidth", value);
        }

        public Builder setLogoHeight(int value) {
            return keep("logoHeight", value);
        }

        public Builder setLogoScaleType(ScaleType value) {
            return keep("logoScaleType", value);
        }

        public Builder setNumFieldOffsetY(int value) {
            return keep("numFieldOffsetY", value);
        }

        public Builder setNumberColor(int value) {
            return keep("numberColor", value);
        }

        public Builder setNumberSizeDp(int value) {
            return keep("numberSizeDp", value);
        }

        public Builder setSloganOffsetY(int value) {
            return keep("sloganOffsetY", value);
        }

        public Builder setSloganTextColor(int value) {
            return keep("sloganTextColor", value);
        }

        public Builder setSloganTextSizeDp(int value) {
            return keep("sloganTextSizeDp", value);
        }

        public Builder setLogBtnOffsetY(int value) {
            return keep("logBtnOffsetY", value);
        }

        public Builder setLogBtnHeight(int value) {
            return keep("logBtnHeight", value);
        }

        public Builder setLogBtnMarginLeftAndRight(int value) {
            return keep("logBtnMarginLeftAndRight", value);
        }

        public Builder setLogBtnLayoutGravity(int value) {
            return keep("logBtnLayoutGravity", value);
        }

        public Builder setLogBtnBackgroundPath(String value) {
            return keep("logBtnBackgroundPath", value);
        }

        public Builder setLogBtnTextColor(int value) {
            return keep("logBtnTextColor", value);
        }

        public Builder setLogBtnTextSizeDp(int value) {
            return keep("logBtnTextSizeDp", value);
        }

        public Builder setLogBtnToastHidden(boolean value) {
            return keep("logBtnToastHidden", value);
        }

        public Builder setLogBtnText(String value) {
            return keep("logBtnText", value);
        }

        public Builder setSwitchOffsetY(int value) {
            return keep("switchOffsetY", value);
        }

        public Builder setSwitchAccHidden(boolean value) {
            return keep("switchAccHidden", value);
        }

        public Builder setSwitchAccTextColor(int value) {
            return keep("switchAccTextColor", value);
        }

        public Builder setSwitchAccTextSizeDp(int value) {
            return keep("switchAccTextSizeDp", value);
        }

        public Builder setSwitchAccText(String value) {
            return keep("switchAccText", value);
        }

        public Builder setPrivacyOffsetY(int value) {
            return keep("privacyOffsetY", value);
        }

        public Builder setPrivacyMargin(int value) {
            return keep("privacyMargin", value);
        }

        public Builder setProtocolGravity(int value) {
            return keep("protocolGravity", value);
        }

        public Builder setAppPrivacyColor(int first, int second) {
            return keep("appPrivacyColor", Arrays.asList(first, second));
        }

        public Builder setVendorPrivacyPrefix(String value) {
            return keep("vendorPrivacyPrefix", value);
        }

        public Builder setVendorPrivacySuffix(String value) {
            return keep("vendorPrivacySuffix", value);
        }

        public Builder setCheckBoxWidth(int value) {
            return keep("checkBoxWidth", value);
        }

        public Builder setCheckBoxHeight(int value) {
            return keep("checkBoxHeight", value);
        }

        public Builder setCheckedImgPath(String value) {
            return keep("checkedImgPath", value);
        }

        public Builder setUncheckedImgPath(String value) {
            return keep("uncheckedImgPath", value);
        }

        public Builder setPrivacyTextSizeDp(int value) {
            return keep("privacyTextSizeDp", value);
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(new HashMap<>(values));
        }
    }
}
