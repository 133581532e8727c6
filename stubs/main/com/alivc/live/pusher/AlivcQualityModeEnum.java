// Stand-in for the Aliyun live-push SDK's AlivcQualityModeEnum: only the value the app uses.
package com.alivc.live.pusher;

public enum AlivcQualityModeEnum {
    QM_RESOLUTION_FIRST
}
