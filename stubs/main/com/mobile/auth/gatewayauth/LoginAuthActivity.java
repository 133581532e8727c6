// Stand-in for the carrier number-auth SDK's login page. Built in code: a RelativeLayout holding a
// login button, the agreement row (id "authsdk_protocol_view", defined by the app) and the
// registered custom views, placed by the AuthUIConfig offsets. Its button, checkbox and custom
// views report through PhoneNumberAuthHelper as the SDK's page events.
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Shows the login page that PhoneNumberAuthHelper.getLoginToken starts: onCreate finishes at once
 * unless the helper exists and reports the page open, then builds a RelativeLayout in code from
 * the helper's AuthUIConfig and registered custom views, whose taps return through uiClick and
 * customViewClick. The static current field holds the live page so quitLoginPage can finish it and
 * events can use it as their Context.
 */
public class LoginAuthActivity extends Activity {
    static LoginAuthActivity current;

    static void finishCurrent() {
        if (current != null) {
            current.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhoneNumberAuthHelper helper = PhoneNumberAuthHelper.instance;
        if (helper == null || !helper.isLoginPageOpen()) {
            finish();
            return;
        }
        current = this;
        AuthUIConfig config = helper.getAuthUIConfig();
        RelativeLayout root = new RelativeLayout(this);

        Button login = new Button(this);
        Object text = config == null ? null : config.get("logBtnText");
        login.setText(text != null ? text.toString() : "本机号码一键登录");
        root.addView(login, below(config, "logBtnOffsetY"));

        LinearLayout protocol = new LinearLayout(this);
        protocol.setId(getResources().getIdentifier("authsdk_protocol_view", "id", getPackageName()));
        CheckBox checkBox = new CheckBox(this);
        TextView protocolText = new TextView(this);
        protocolText.setText("我已阅读并同意" + privacyName(config, "appPrivacyOne") + privacyName(config, "appPrivacyTwo"));
        protocol.addView(checkBox);
        protocol.addView(protocolText);
        root.addView(protocol, below(config, "privacyOffsetY"));

        login.setOnClickListener(v -> helper.uiClick("700002", checkBox.isChecked()));
        checkBox.setOnCheckedChangeListener((button, checked) -> helper.uiClick("700003", checked));

        for (Map.Entry<String, AuthRegisterViewConfig> entry : helper.getAuthRegisterViewConfigs().entrySet()) {
            View view = entry.getValue().getView();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setOnClickListener(v -> helper.customViewClick(entry.getKey()));
            root.addView(view);
        }
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    /** Full width, offset from the top by the config's value in dp. */
    private RelativeLayout.LayoutParams below(AuthUIConfig config, String offsetName) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Object offset = config == null ? null : config.get(offsetName);
        if (offset instanceof Integer) {
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    (Integer) offset, getResources().getDisplayMetrics());
        }
        return params;
    }

    private static String privacyName(AuthUIConfig config, String name) {
        Object value = config == null ? null : config.get(name);
        return value instanceof List ? "《" + ((List<?>) value).get(0) + "》" : "";
    }
}
