// Stand-in for the Aliyun live-push SDK's AlivcLiveMode: only the mode the app uses.
package com.alivc.live.annotations;

public enum AlivcLiveMode {
    AlivcLiveBasicMode
}
