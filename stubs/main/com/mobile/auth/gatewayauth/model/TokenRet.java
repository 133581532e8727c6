// Stand-in for the carrier number-auth SDK's TokenRet: code, msg and token read from the SDK's
// JSON result; fields missing from the JSON (or unreadable JSON) stay null.
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {
    private String code;
    private String msg;
    private String token;

    public static TokenRet fromJson(String json) {
        TokenRet ret = new TokenRet();
        if (json == null) return ret;
        try {
            JSONObject object = new JSONObject(json);
            ret.code = object.has("code") ? object.getString("code") : null;
            ret.msg = object.has("msg") ? object.getString("msg") : null;
            ret.token = object.has("token") ? object.getString("token") : null;
        } catch (JSONException e) {
            // Unreadable results leave every field null.
        }
        return ret;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
