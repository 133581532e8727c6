// Stand-in for the carrier number-auth SDK's CustomInterface: a tap on a custom login-page view.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
