// Stand-in for the Aliyun live-push SDK's AlivcFpsEnum: only the value the app uses.
package com.alivc.live.pusher;

public enum AlivcFpsEnum {
    FPS_20
}
