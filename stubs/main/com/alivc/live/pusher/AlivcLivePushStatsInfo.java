// Stand-in for the Aliyun live-push SDK's AlivcLivePushStatsInfo: the app only names the type.
package com.alivc.live.pusher;

public class AlivcLivePushStatsInfo {
}
