// Stand-in for the Aliyun live-push SDK's AlivcAudioAACProfileEnum: only the value the app uses.
package com.alivc.live.pusher;

public enum AlivcAudioAACProfileEnum {
    AAC_LC
}
