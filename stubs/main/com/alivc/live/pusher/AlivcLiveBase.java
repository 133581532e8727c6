// Stand-in for the Aliyun live-push SDK's AlivcLiveBase: SDK registration and its licence check.
// There is no licence key or licence file on this machine, so the check always fails and the
// pushers refuse to push.
package com.alivc.live.pusher;

import android.os.Handler;
import android.os.Looper;

public class AlivcLiveBase {
    private static AlivcLiveBaseListener listener;
    private static boolean licenceValid = false;

    public static void setListener(AlivcLiveBaseListener baseListener) {
        listener = baseListener;
    }

    /** Checks the licence and reports the result to the listener on the main looper. */
    public static void registerSDK() {
        licenceValid = false;
        final AlivcLiveBaseListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onLicenceCheck(
                        AlivcLivePushConstants.AlivcLiveLicenseCheckResultCode.AlivcLiveLicenseCheckResultCodeLicenseNotFound,
                        "licence check failed: no licence key or licence file is configured");
            }
        });
    }

    static boolean isLicenceValid() {
        return licenceValid;
    }
}
