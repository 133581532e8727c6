/*
 * Records camera video and pushes it as a live stream to the URL passed in the launching intent,
 * and reports lifecycle events to the React Native layer. onCreate reads the intent extras, builds
 * the pusher with a fixed config and wires its listeners, then initView hooks up the buttons and
 * the preview surface. Preview starts when the surface is created, and pusher callbacks move
 * pushState from INIT to PREVIEW_STARTED to PUSHING, which decides which buttons are shown. While
 * pushing, a main-thread runnable refreshes the elapsed-time label every second. In clear-privacy
 * mode, two button taps store millisecond timestamps in clickTime, and these are sent with
 * OnPushEnd once the user confirms stopping.
 */
package com.prilefen.youpin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.alivc.live.annotations.AlivcLiveMode;
import com.alivc.live.pusher.AlivcAudioAACProfileEnum;
import com.alivc.live.pusher.AlivcEncodeModeEnum;
import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePushStatsInfo;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.AlivcVideoEncodeGopEnum;
import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.prilefen.youpin.R;
import com.prilefen.youpin.components.dialog.MessageDialog;
import com.prilefen.youpin.databinding.ActivityUploadVideoBinding;
import com.prilefen.youpin.listener.DebounceOnClickListener;
import com.prilefen.youpin.utils.AppUtils;
import com.taobao.tao.log.TLog;

import java.util.Date;
import java.util.Locale;

/**
 * 视频录制推流
 */
public class UploadVideoActivity extends ReactActivity {

    private static final String TAG = "UploadVideo";
    /**
     * Intent extra keys, written by start and read back in initRecordUrl, so both sides must use
     * these same constants.
     */
    private static final String KEY_RECORD_URL = "KEY_RECORD_URL";
    private static final String CLEAR_PRIVACY = "CLEAR_PRIVACY";
    private static final String IS_SHOW_DOT_BUTTON = "IS_SHOW_DOT_BUTTON";

    /**
     * Millisecond units that updateDurationTime uses to split elapsed time; SECOND_UNIT is also
     * the timer's repost interval.
     */
    private static final int SECOND_UNIT = 1000;        // 1000 毫秒
    private static final int MINUTE_UNIT = 60 * 1000;   // 1 分钟
    private static final int HOUR_UNIT = 60 * 60 * 1000;   // 1 小时

    /**
     * Lifecycle state that drives the buttons. It advances only through updatePushState from
     * pusher callbacks and returns to INIT in destroyLivePusher; initRecordUrl rereads the extras
     * only while it is INIT.
     */
    private enum PushState {INIT, PREVIEW_STARTED, PUSHING}

    /**
     * Launch helper. recordUrl must be non-empty or the screen shows an error dialog that finishes
     * on confirm; both flags read back as false if absent.
     */
    public static void start(Activity activity, String recordUrl, boolean clearPrivacy, boolean isShowDotButton) {
        Intent intent = new Intent(activity, UploadVideoActivity.class);
        intent.putExtra(KEY_RECORD_URL, recordUrl);
        intent.putExtra(CLEAR_PRIVACY, clearPrivacy);
        intent.putExtra(IS_SHOW_DOT_BUTTON, isShowDotButton);
        activity.startActivity(intent);
    }

    /**
     * Main-looper handler that runs the duration timer; onDestroy clears its queue so the
     * self-reposting runnable stops.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private ActivityUploadVideoBinding binding = null;
    private PushState pushState = PushState.INIT;
    private String recordUrl = null;
    private boolean isClearPrivacy = false;
    private boolean isShowDotButton = false;
    private AlivcLivePusher livePusher = null;
    /**
     * Set from elapsedRealtime in onPushStarted; it is a monotonic clock, so wall-clock changes do
     * not skew the shown duration.
     */
    private long recordStartedTime;
    /**
     * Wall-clock millisecond timestamps stored as strings by the clear-record buttons, index 0 for
     * start and index 1 for end; they are sent to JS only when exactly two are present.
     */
    private WritableArray clickTime= Arguments.createArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityUploadVideoBinding.inflate(getLayoutInflater());
        super.setContentView(binding.getRoot());

        TLog.logi(TAG, "onCreate", "进入页面");
        // A missing URL has already shown the finish dialog, so stop before creating the pusher or
        // wiring any views.
        if (!initRecordUrl()) return;
        // On init failure initView is skipped, so no button has a handler and only the dialog's
        // confirm leaves the screen.
        if (!initLivePusher()) {
            showFinishDialog(R.string.dialog_init_pusher_error);
            return;
        }

        initView();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets initRecordUrl read its extras; once preview or push has
        // started the state is not INIT, so the new extras are ignored.
        super.setIntent(intent);
        TLog.logi(TAG, "onNewIntent", "重复打开页面");
        initRecordUrl();
    }

    @Override
    public void onBackPressed() {
        handleOnBack();
    }

    /**
     * While pushing, leaving needs the stop confirmation; in INIT or PREVIEW_STARTED the screen
     * closes at once.
     */
    private void handleOnBack() {
        if (pushState == PushState.PUSHING) {
            showStopRecordDialog();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        //发送 EventReminder
        AppUtils.emitEventByManager(getReactInstanceManager(), "EventReminder", null);
        // Because finish is overridden, every exit route, including back, the dialog confirms and
        // the stop flow, emits EventReminder to JS before the activity closes.
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TLog.logi(TAG, "onDestroy", "退出页面, recordUrl = " + recordUrl);
        // Releases the pusher; this is a no-op when the stop dialog has already destroyed it,
        // because livePusher is then null.
        destroyLivePusher();

        // Drops the pending timerRunnable, which would otherwise keep reposting itself after the
        // activity is gone.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Alert whose only button finishes the activity; used for a missing URL and for a pusher init
     * failure.
     */
    private void showFinishDialog(int messageId) {
        new MessageDialog.Builder()
                .setTitle(R.string.dialog_alert)
                .setMessage(messageId)
                .setPositiveButton(R.string.dialog_confirm, this::finish)
                .create()
                .show(getSupportFragmentManager());
    }

    private void showStopRecordDialog() {
        // Confirming tears down the stream before emitting OnPushEnd and finishing; cancelling
        // leaves the push running.
        new MessageDialog.Builder()
                .setTitle(R.string.dialog_stop_record_title)
                .setMessage(R.string.dialog_stop_record_message)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_confirm, () -> {
                    // Ends the stream before events are sent and resets pushState to INIT.
                    destroyLivePusher();
                    TLog.logi(TAG, "StopRecordDialog", "弹框:点击结束录制.OnPushEnd(), recordUrl = " + recordUrl);

                    //只记录了开始时间时，以当前时间作为结束时间
                    if (this.isClearPrivacy && this.clickTime.size() == 1) {
                        this.clickTime.pushString(String.valueOf(new Date().getTime()));
                    }
                    //发送 OnPushEnd
                    WritableMap params = Arguments.createMap();
                    // Example: taps at 5000 and 9000 leave clickTime as ["5000","9000"], and that
                    // array is sent under subArrayTime.
                    params.putArray("subArrayTime", this.clickTime);
                    // Any count other than two, for example zero when clear mode is off or was
                    // never tapped, sends OnPushEnd with null params.
                    AppUtils.emitEventByManager(getReactInstanceManager(), "OnPushEnd", this.clickTime.size() == 2 ? params : null);
                    finish();
                })
                .create()
                .show(getSupportFragmentManager());
    }

    private boolean initRecordUrl() {
        // After preview or push has started, the URL in use is kept; returning true here stops
        // onNewIntent from swapping recordUrl mid-stream.
        if (pushState != PushState.INIT) {
            return true;
        }
        Intent intent = getIntent();
        if (intent != null) {
            recordUrl = intent.getStringExtra(KEY_RECORD_URL);
            isClearPrivacy = intent.getBooleanExtra(CLEAR_PRIVACY, false);
            isShowDotButton = intent.getBooleanExtra(IS_SHOW_DOT_BUTTON, false);
        }

        TLog.logi(TAG, "initRecordUrl", "recordUrl = " + recordUrl);

        // Null and empty both count as missing. onNewIntent ignores the false return, but the
        // dialog is still shown.
        if (TextUtils.isEmpty(recordUrl)) {
            showFinishDialog(R.string.dialog_invalid_record_url);
            return false;
        }
        return true;
    }

    private void initView() {
        // The back arrow goes through the same confirmation logic as the system back key.
        binding.backIv.setOnClickListener(new DebounceOnClickListener() {
            @Override
            public void doClick(View v) {
                handleOnBack();
            }
        });
        binding.startRecordTv.setOnClickListener(new DebounceOnClickListener() {
            @Override
            public void doClick(View v) {
                TLog.logi(TAG, "StartRecord", "点击开始录制, recordUrl = " + recordUrl);
                // startPush failures are only logged, and the state change comes later from
                // onPushStarted, so OnPushStart reaches JS even if the push never begins.
                startPush();

                //发送 OnPushStart
                AppUtils.emitEventByManager(getReactInstanceManager(), "OnPushStart", null);
            }
        });
        binding.stopRecordTv.setOnClickListener(new DebounceOnClickListener() {
            @Override
            public void doClick(View v) {
                TLog.logi(TAG, "StopRecord", "点击结束录制, recordUrl = " + recordUrl);
                showStopRecordDialog();
            }
        });

        // 清洗场景，按钮
        binding.startClearRecordTv.setOnClickListener(v -> {
            // The first tap stores the start timestamp and swaps to the stop button, so a second
            // start cannot be recorded.
            clickTime.pushString(String.valueOf(new Date().getTime()));
            binding.startClearRecordTv.setVisibility(View.GONE);
            binding.stopClearRecordTv.setVisibility(View.VISIBLE);
        });
        binding.stopClearRecordTv.setOnClickListener(v -> {
            // The stop tap stores the end timestamp and disables itself, so these buttons add at
            // most two entries.
            clickTime.pushString(String.valueOf(new Date().getTime()));
            v.setEnabled(false);
            binding.stopClearRecordTv.setText(R.string.end_clear_record);
        });
        binding.explainTv.setOnClickListener(v -> openExplainDialog());

        // Preview needs an existing surface, so startPreview is deferred to
        // surfaceCallback.surfaceCreated.
        binding.previewView.getHolder().addCallback(surfaceCallback);

        // The explain button is visible only in clear-privacy mode; outside it, the layout's
        // default visibility applies.
        if (isClearPrivacy) {
            binding.explainTv.setVisibility(View.VISIBLE);
        }

        // The explain dialog opens by itself once per app data, and only in clear mode. The flag
        // is written only when the dialog is shown, so visits outside clear mode do not use it up.
        SharedPreferences sharedPreferences = getSharedPreferences(UploadVideoActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        boolean isShowExplain = sharedPreferences.getBoolean("isShowExplain", false);
        if(!isShowExplain && isClearPrivacy) {
            openExplainDialog();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isShowExplain", true);
            editor.apply();
        }

    }

    /**
     * Builds the dialog from a custom layout. The window background is made transparent so the
     * layout's own background shows, and the width is set to 270dp converted to pixels after show.
     */
    private void openExplainDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(UploadVideoActivity.this);
        LayoutInflater inflater = LayoutInflater.from(UploadVideoActivity.this);
        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.dialog_layout_message_explain, null);
        AppCompatTextView titleTv = layout.findViewById(R.id.title_tv);
        AppCompatTextView messageTv = layout.findViewById(R.id.message_tv);
        AppCompatTextView positiveTv = layout.findViewById(R.id.positive_tv);
        titleTv.setText("清除数据步骤");
        messageTv.setText("安卓：设置-系统和更新→重置→恢复出厂设置（安卓设备因各厂商系统不一致，操作会有差异，具体以实际操作为准）" +"\n"+
                "苹果：设置→通用→还原→抹掉所有内容" +"\n");
        positiveTv.setText("我已知悉");

        dialog.setView(layout);
        AlertDialog alertDialog = dialog.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        Window win = alertDialog.getWindow();
        if (win != null) {
            WindowManager.LayoutParams params = win.getAttributes();
            params.width = AppUtils.dp2px(UploadVideoActivity.this, 270);
            win.setAttributes(params);
        }
    }


    /**
     * Pusher callbacks may arrive off the UI thread, so the state write and view changes are
     * posted to it. Both record buttons are hidden first and only the one for the new state is
     * shown, so INIT shows neither; the duration label is never hidden here.
     */
    private void updatePushState(PushState newState) {
        runOnUiThread(() -> {
            pushState = newState;
            binding.startRecordTv.setVisibility(View.GONE);
            binding.stopRecordTv.setVisibility(View.GONE);
            switch (pushState) {
                case PUSHING:
                    binding.recordDurationTv.setVisibility(View.VISIBLE);
                    binding.stopRecordTv.setVisibility(View.VISIBLE);
                    // The clear-record start button appears only when both launch flags were true.
                    if (isClearPrivacy && isShowDotButton) {
                        binding.startClearRecordTv.setVisibility(View.VISIBLE);
                    }
                    break;
                case PREVIEW_STARTED:
                    binding.startRecordTv.setVisibility(View.VISIBLE);
                    break;
            }
        });
    }

    /**
     * Does nothing and returns true when a pusher already exists. An init exception is logged and
     * returns false, which makes onCreate show the error dialog.
     */
    private boolean initLivePusher() {
        if (livePusher == null) {
            //初始化推流配置模块
            AlivcLivePushConfig config = createConfig();
            livePusher = new AlivcLivePusher();
            try {
                //初始化推流配置模块
                livePusher.init(this, config);
                // Listeners are attached only after init succeeds.
                setLivePushListener();
            } catch (Exception e) {
                Log.e(TAG, "AlivcLivePusher.init(), " + e.getMessage());
                return false;
            }
        }

        return true;
    }

    /**
     * Pushes to recordUrl, and does nothing when the pusher was never created or has been
     * destroyed.
     */
    private void startPush() {
        if (livePusher != null) {
            try {
                livePusher.startPush(recordUrl);
            } catch (Exception e) {
                Log.w(TAG, "AlivcLivePusher.startPush(), " + e.getMessage());
            }
        }
    }

    /**
     * Each teardown step has its own try, so a failing stop still lets preview stop and destroy
     * run. Listeners are cleared and the field is nulled so that repeated calls are no-ops.
     */
    private void destroyLivePusher() {
        if (livePusher != null) {
            try {
                livePusher.stopPush();
            } catch (Exception e) {
                Log.w(TAG, "AlivcLivePusher.stopPush(), " + e.getMessage());
            }
            try {
                livePusher.stopPreview();
            } catch (Exception e) {
                Log.w(TAG, "AlivcLivePusher.stopPreview(), " + e.getMessage());
            }
            try {
                livePusher.destroy();
            } catch (Exception e) {
                Log.e(TAG, "AlivcLivePusher.destroy(), " + e.getMessage());
            }
            livePusher.setLivePushErrorListener(null);
            livePusher.setLivePushInfoListener(null);
            livePusher.setLivePushNetworkListener(null);
            livePusher = null;
            pushState = PushState.INIT;
        }
    }

    /**
     * Only surfaceCreated does anything: it starts the camera preview into the view, and
     * onPreviewStarted then moves the state to PREVIEW_STARTED. Size changes and destruction are
     * ignored.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            //预览Surface创建完成之后，开始预览
            if (livePusher != null) {
                try {
                    livePusher.startPreview(binding.previewView);
                } catch (Exception e) {
                    Log.w(TAG, "AlivcLivePusher.startPreview, " + e.getMessage());
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    /**
     * All settings are constants and nothing from the intent reaches them, so every recording uses
     * the same portrait back-camera setup.
     */
    private AlivcLivePushConfig createConfig() {
        //初始化推流配置模块
        AlivcLivePushConfig config = new AlivcLivePushConfig();
        //设置当前直播模式
        config.setLivePushMode(AlivcLiveMode.AlivcLiveBasicMode);
        //分辨率 720P
        config.setResolution(AlivcResolutionEnum.RESOLUTION_720P);
        //视频帧率 20
        config.setFps(AlivcFpsEnum.FPS_20);
        //视频编码GOP 2s
        config.setVideoEncodeGop(AlivcVideoEncodeGopEnum.GOP_TWO);
        //开启视频自适应码率
        config.setEnableBitrateControl(true);
        //竖屏预览
        config.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT);
        //音频编码 AAC LC
        config.setAudioProfile(AlivcAudioAACProfileEnum.AAC_LC);
        //视频硬编码
        config.setVideoEncodeMode(AlivcEncodeModeEnum.Encode_MODE_HARD);
        //音频软编码
        config.setAudioEncodeMode(AlivcEncodeModeEnum.Encode_MODE_SOFT);
        //后置摄像头
        config.setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK);
        //画质 分辨率优先
        config.setQualityMode(AlivcQualityModeEnum.QM_RESOLUTION_FIRST);
        //不开启分辨率弱网自动适应策略
        config.setEnableAutoResolution(false);
        //预览显示模式：等比适配
        config.setPreviewDisplayMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FIT);
        //不开启纯音频，推流包含画面
        config.setAudioOnly(false);

        return config;
    }

    private void setLivePushListener() {
        // SDK and system errors are only logged; they change neither pushState nor any view.
        livePusher.setLivePushErrorListener(new AlivcLivePushErrorListener() {
            @Override
            public void onSystemError(AlivcLivePusher alivcLivePusher, AlivcLivePushError alivcLivePushError) {
                TLog.logi(TAG, "onSystemError", "error = " + alivcLivePushError);
            }

            @Override
            public void onSDKError(AlivcLivePusher alivcLivePusher, AlivcLivePushError alivcLivePushError) {
                TLog.logi(TAG, "onSDKError", "error = " + alivcLivePushError);
            }
        });
        livePusher.setLivePushInfoListener(new AlivcLivePushInfoListener() {
            @Override
            public void onPreviewStarted(AlivcLivePusher alivcLivePusher) {
                TLog.logi(TAG, "onPreviewStarted", "recordUrl = " + recordUrl);
                // This callback is what makes the start button appear.
                updatePushState(PushState.PREVIEW_STARTED);
            }

            @Override
            public void onPreviewStopped(AlivcLivePusher alivcLivePusher) {
                TLog.logi(TAG, "onPreviewStopped", "recordUrl = " + recordUrl);
            }

            @Override
            public void onPushStarted(AlivcLivePusher alivcLivePusher) {
                TLog.logi(TAG, "onPushStarted", "recordUrl = " + recordUrl);

                // The start time is taken before the timer is posted, so the first tick shows
                // 00:00:00; a delay of 0 runs it on the next pass of the main loop.
                recordStartedTime = SystemClock.elapsedRealtime();
                mainHandler.postDelayed(timerRunnable, 0);
                // Moving to PUSHING shows the stop button and the duration label, and lets back
                // ask for confirmation.
                updatePushState(PushState.PUSHING);
            }

            @Override
            public void onPushPaused(AlivcLivePusher alivcLivePusher) {
                TLog.logi(TAG, "onPushPaused", "recordUrl = " + recordUrl);
            }

            @Override
            public void onPushResumed(AlivcLivePusher alivcLivePusher) {
                TLog.logi(TAG, "onPushResumed", "recordUrl = " + recordUrl);
            }

            @Override
            public void onPushStopped(AlivcLivePusher alivcLivePusher) {
                TLog.logi(TAG, "onPushStopped", "recordUrl = " + recordUrl);
            }

            @Override
            public void onPushRestarted(AlivcLivePusher alivcLivePusher) {
                TLog.logi(TAG, "onPushRestarted", "recordUrl = " + recordUrl);
            }

            @Override
            public void onFirstFramePreviewed(AlivcLivePusher alivcLivePusher) {
                TLog.logi(TAG, "onFirstFramePreviewed", "recordUrl = " + recordUrl);
            }

            @Override
            public void onFirstFramePushed(AlivcLivePusher alivcLivePusher) {
                TLog.logi(TAG, "onFirstFramePushed", "recordUrl = " + recordUrl);
            }

            @Override
            public void onDropFrame(AlivcLivePusher alivcLivePusher, int countBef, int countAft) {
                Log.d(TAG, "onDropFrame: " + countBef + "->" + countAft);
            }

            @Override
            public void onAdjustBitrate(AlivcLivePusher alivcLivePusher, int currentBitrate, int targetBitrate) {
                Log.i(TAG, "onAdjustBitrate: " + currentBitrate + "->" + targetBitrate);
            }

            @Override
            public void onAdjustFps(AlivcLivePusher alivcLivePusher, int currentFps, int targetFps) {
                Log.i(TAG, "onAdjustFps: " + currentFps + "->" + targetFps);
            }

            @Override
            public void onSetLiveMixTranscodingConfig(AlivcLivePusher alivcLivePusher, boolean result, String errorMessage) {
                Log.d(TAG, "onSetLiveMixTranscodingConfig");
            }

            @Override
            public void onPushStatistics(AlivcLivePusher alivcLivePusher, AlivcLivePushStatsInfo statsInfo) {
            }
        });
        livePusher.setLivePushNetworkListener(new AlivcLivePushNetworkListener() {
            @Override
            public void onNetworkPoor(AlivcLivePusher alivcLivePusher) {
                TLog.logi(TAG, "onNetworkPoor", "recordUrl = " + recordUrl);
            }

            @Override
            public void onNetworkRecovery(AlivcLivePusher alivcLivePusher) {
                TLog.logi(TAG, "onNetworkRecovery", "recordUrl = " + recordUrl);
            }

            @Override
            public void onReconnectStart(AlivcLivePusher alivcLivePusher) {
                TLog.logi(TAG, "onReconnectStart", "recordUrl = " + recordUrl);
            }

            @Override
            public void onConnectionLost(AlivcLivePusher alivcLivePusher) {
                TLog.logi(TAG, "onConnectionLost", "recordUrl = " + recordUrl);
            }

            @Override
            public void onReconnectFail(AlivcLivePusher alivcLivePusher) {
                TLog.logi(TAG, "onReconnectFail", "recordUrl = " + recordUrl);
            }

            @Override
            public void onReconnectSucceed(AlivcLivePusher alivcLivePusher) {
                TLog.logi(TAG, "onReconnectSucceed", "recordUrl = " + recordUrl);
            }

            @Override
            public void onSendDataTimeout(AlivcLivePusher alivcLivePusher) {
                TLog.logi(TAG, "onSendDataTimeout", "recordUrl = " + recordUrl);
            }

            @Override
            public void onConnectFail(AlivcLivePusher alivcLivePusher) {
                TLog.logi(TAG, "onConnectFail", "recordUrl = " + recordUrl);
            }

            @Override
            public String onPushURLAuthenticationOverdue(AlivcLivePusher alivcLivePusher) {
                Log.d(TAG, "onPushURLAuthenticationOverdue");
                // Returns null, so no replacement URL is provided.
                return null;
            }

            @Override
            public void onSendMessage(AlivcLivePusher alivcLivePusher) {
                Log.d(TAG, "onSendMessage");
            }

            @Override
            public void onPacketsLost(AlivcLivePusher alivcLivePusher) {
                TLog.logi(TAG, "onPacketsLost", "recordUrl = " + recordUrl);
            }
        });
    }

    /**
     * Refreshes the label and then reposts itself one second later, and keeps doing so until
     * onDestroy clears the handler.
     */
    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            updateDurationTime();
            mainHandler.postDelayed(this, SECOND_UNIT);
        }
    };

    private void updateDurationTime() {
        // Example: 3725400 ms gives hour 3725400/3600000 = 1, minute 62 % 60 = 2 and second 3725 %
        // 60 = 5, shown as "01:02:05". Hours are not wrapped, and Locale.US keeps the digits
        // ASCII.
        long durationTime = SystemClock.elapsedRealtime() - recordStartedTime;

        long hour = durationTime / HOUR_UNIT;
        long minute = durationTime / MINUTE_UNIT % 60;
        long second = durationTime / SECOND_UNIT % 60;
        String text = String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        binding.recordDurationTv.setText(text);
    }
}
