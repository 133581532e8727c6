// Stand-in for the Aliyun live-push SDK's AlivcLiveBaseListener: receives the licence check result.
package com.alivc.live.pusher;

public interface AlivcLiveBaseListener {
    void onLicenceCheck(AlivcLivePushConstants.AlivcLiveLicenseCheckResultCode resultCode, String errorMsg);
}
