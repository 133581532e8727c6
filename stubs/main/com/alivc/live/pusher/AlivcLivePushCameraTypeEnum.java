// Stand-in for the Aliyun live-push SDK's AlivcLivePushCameraTypeEnum: only the value the app uses.
package com.alivc.live.pusher;

public enum AlivcLivePushCameraTypeEnum {
    CAMERA_TYPE_BACK
}
