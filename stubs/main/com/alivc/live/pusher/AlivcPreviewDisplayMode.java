// Stand-in for the Aliyun live-push SDK's AlivcPreviewDisplayMode: only the value the app uses.
package com.alivc.live.pusher;

public enum AlivcPreviewDisplayMode {
    ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FIT
}
