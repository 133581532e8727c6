// Stand-in for the carrier number-auth SDK's AuthUIControlClickListener: login-page events
// (code such as "700002" login tap, "700003" checkbox change; extparam as JSON).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String extparam);
}
