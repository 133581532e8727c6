// Stand-in for the Aliyun live-push SDK's AlivcResolutionEnum: only the value the app uses.
package com.alivc.live.pusher;

public enum AlivcResolutionEnum {
    RESOLUTION_720P
}
