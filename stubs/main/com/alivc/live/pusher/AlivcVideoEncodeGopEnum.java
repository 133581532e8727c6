// Stand-in for the Aliyun live-push SDK's AlivcVideoEncodeGopEnum: only the value the app uses.
package com.alivc.live.pusher;

public enum AlivcVideoEncodeGopEnum {
    GOP_TWO
}
