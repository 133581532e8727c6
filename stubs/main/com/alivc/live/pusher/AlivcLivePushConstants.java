// Stand-in for the Aliyun live-push SDK's AlivcLivePushConstants: the licence check result codes.
package com.alivc.live.pusher;

public class AlivcLivePushConstants {
    public enum AlivcLiveLicenseCheckResultCode {
        AlivcLiveLicenseCheckResultCodeSuccess,
        AlivcLiveLicenseCheckResultCodeLicenseNotFound
    }
}
