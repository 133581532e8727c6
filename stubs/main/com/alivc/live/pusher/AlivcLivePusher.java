// Stand-in for the Aliyun live-push SDK's AlivcLivePusher: keeps the config, runs the preview on
// the given surface and refuses to push without a valid licence (never present here), reporting
// an SDK error instead. Callbacks are posted to the main looper like the SDK's.
package com.alivc.live.pusher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

public class AlivcLivePusher {
    private static final int ERROR_LICENCE_INVALID = -1001;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AlivcLivePushConfig config;
    private SurfaceView previewView;
    private boolean destroyed;
    private AlivcLivePushErrorListener errorListener;
    private AlivcLivePushInfoListener infoListener;
    /**
     * This stub stores the network listener but never calls it, while the SDK reports network
     * events through it.
     */
    private AlivcLivePushNetworkListener networkListener;

    public void init(Context context, AlivcLivePushConfig config) {
        if (context == null || config == null) {
            throw new IllegalArgumentException("context and config must not be null");
        }
        checkNotDestroyed();
        this.config = config;
    }

    /**
     * This stub keeps the surface but draws nothing on it and only posts onPreviewStarted, unlike
     * the SDK, which renders the camera preview there.
     */
    public void startPreview(SurfaceView surfaceView) {
        checkInitialized();
        if (surfaceView == null) {
            throw new IllegalArgumentException("surfaceView must not be null");
        }
        previewView = surfaceView;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AlivcLivePushInfoListener listener = infoListener;
                if (listener != null) {
                    listener.onPreviewStarted(AlivcLivePusher.this);
                }
            }
        });
    }

    public void stopPreview() {
        checkNotDestroyed();
        if (previewView == null) {
            return;
        }
        previewView = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AlivcLivePushInfoListener listener = infoListener;
                if (listener != null) {
                    listener.onPreviewStopped(AlivcLivePusher.this);
                }
            }
        });
    }

    /**
     * This stub never connects or sends media, unlike the SDK, which pushes the stream to the URL.
     * With the licence flag false it only posts onSDKError, and with the flag true it does
     * nothing.
     */
    public void startPush(String url) {
        checkInitialized();
        if (url == null || url.isEmpty()) {
            throw new IllegalArgumentException("push url must not be empty");
        }
        if (!AlivcLiveBase.isLicenceValid()) {
            final AlivcLivePushError error = new AlivcLivePushError(ERROR_LICENCE_INVALID,
                    "no valid licence, push to " + url + " refused");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AlivcLivePushErrorListener listener = errorListener;
                    if (listener != null) {
                        listener.onSDKError(AlivcLivePusher.this, error);
                    }
                }
            });
        }
    }

    /** Nothing is ever pushed here, so there is no stream to stop. */
    public void stopPush() {
        checkNotDestroyed();
    }

    /**
     * This stub only marks the pusher unusable and drops its references, while the SDK's destroy
     * releases its camera and encoders.
     */
    public void destroy() {
        destroyed = true;
        previewView = null;
        config = null;
    }

    public void setLivePushErrorListener(AlivcLivePushErrorListener listener) {
        errorListener = listener;
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener listener) {
        infoListener = listener;
    }

    public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
        networkListener = listener;
    }

    private void checkNotDestroyed() {
        if (destroyed) {
            throw new IllegalStateException("pusher is destroyed");
        }
    }

    private void checkInitialized() {
        checkNotDestroyed();
        if (config == null) {
            throw new IllegalStateException("pusher is not initialized");
        }
    }
}
