// Stand-in for the Aliyun live-push SDK's AlivcPreviewOrientationEnum: only the value the app uses.
package com.alivc.live.pusher;

public enum AlivcPreviewOrientationEnum {
    ORIENTATION_PORTRAIT
}
