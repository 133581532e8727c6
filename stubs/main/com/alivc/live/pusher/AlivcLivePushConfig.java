// Stand-in for the Aliyun live-push SDK's AlivcLivePushConfig: holds the settings the app sets.
package com.alivc.live.pusher;

import com.alivc.live.annotations.AlivcLiveMode;

/**
 * Unlike the SDK's config, this stub has only setters and starts every field at null or false,
 * where the SDK class also offers getters and fills in default settings.
 */
public class AlivcLivePushConfig {
    private AlivcLiveMode livePushMode;
    private AlivcResolutionEnum resolution;
    private AlivcFpsEnum fps;
    private AlivcVideoEncodeGopEnum videoEncodeGop;
    private boolean enableBitrateControl;
    private AlivcPreviewOrientationEnum previewOrientation;
    private AlivcAudioAACProfileEnum audioProfile;
    private AlivcEncodeModeEnum videoEncodeMode;
    private AlivcEncodeModeEnum audioEncodeMode;
    private AlivcLivePushCameraTypeEnum cameraType;
    private AlivcQualityModeEnum qualityMode;
    private boolean enableAutoResolution;
    private AlivcPreviewDisplayMode previewDisplayMode;
    private boolean audioOnly;

    public void setLivePushMode(AlivcLiveMode livePushMode) {
        this.livePushMode = livePushMode;
    }

    public void setResolution(AlivcResolutionEnum resolution) {
        this.resolution = resolution;
    }

    public void setFps(AlivcFpsEnum fps) {
        this.fps = fps;
    }

    public void setVideoEncodeGop(AlivcVideoEncodeGopEnum videoEncodeGop) {
        this.videoEncodeGop = videoEncodeGop;
    }

    public void setEnableBitrateControl(boolean enableBitrateControl) {
        this.enableBitrateControl = enableBitrateControl;
    }

    public void setPreviewOrientation(AlivcPreviewOrientationEnum previewOrientation) {
        this.previewOrientation = previewOrientation;
    }

    public void setAudioProfile(AlivcAudioAACProfileEnum audioProfile) {
        this.audioProfile = audioProfile;
    }

    public void setVideoEncodeMode(AlivcEncodeModeEnum videoEncodeMode) {
        this.videoEncodeMode = videoEncodeMode;
    }

    public void setAudioEncodeMode(AlivcEncodeModeEnum audioEncodeMode) {
        this.audioEncodeMode = audioEncodeMode;
    }

    public void setCameraType(AlivcLivePushCameraTypeEnum cameraType) {
        this.cameraType = cameraType;
    }

    public void setQualityMode(AlivcQualityModeEnum qualityMode) {
        this.qualityMode = qualityMode;
    }

    public void setEnableAutoResolution(boolean enableAutoResolution) {
        this.enableAutoResolution = enableAutoResolution;
    }

    public void setPreviewDisplayMode(AlivcPreviewDisplayMode previewDisplayMode) {
        this.previewDisplayMode = previewDisplayMode;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }
}
