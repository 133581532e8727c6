// Stand-in for the carrier number-auth SDK's PreLoginResultListener: the pre-fetch result, with
// the carrier's name and, on failure, the SDK's JSON result.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
