// Stand-in for the carrier number-auth SDK's TokenResultListener: receives the SDK's JSON results.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
