// Stand-in for the Aliyun live-push SDK's AlivcEncodeModeEnum: only the values the app uses.
package com.alivc.live.pusher;

public enum AlivcEncodeModeEnum {
    Encode_MODE_HARD, Encode_MODE_SOFT
}
