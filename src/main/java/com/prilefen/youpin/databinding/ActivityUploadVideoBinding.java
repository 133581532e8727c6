/*
 * Binds the upload-video screen's layout to typed fields. inflate creates the view tree from
 * R.layout.activity_upload_video and hands it to bind, which finds each required child by id and
 * passes them all to the private constructor. The resulting object holds final references to the
 * root FrameLayout and nine child views, so callers reach them without further findViewById calls.
 * If any child is absent, bind throws instead of returning a partly filled binding, and the root
 * itself must be a FrameLayout.
 */
package com.prilefen.youpin.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.prilefen.youpin.R;

public final class ActivityUploadVideoBinding implements ViewBinding {
    /**
     * Root of the inflated tree, returned by getRoot; it is the same view passed to bind, cast to
     * FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout backFl;

    @NonNull
    public final AppCompatImageView backIv;

    /**
     * Declared as an image view, not a text view; bind looks it up with R.id.explain_tv.
     */
    @NonNull
    public final AppCompatImageView explainTv;

    @NonNull
    public final SurfaceView previewView;

    @NonNull
    public final AppCompatTextView recordDurationTv;

    @NonNull
    public final AppCompatTextView startClearRecordTv;

    @NonNull
    public final AppCompatTextView startRecordTv;

    @NonNull
    public final AppCompatTextView stopClearRecordTv;

    @NonNull
    public final AppCompatTextView stopRecordTv;

    /**
     * Only bind calls this, and only after every lookup has succeeded, so no field of a
     * constructed binding is null.
     */
    private ActivityUploadVideoBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout backFl,
            @NonNull AppCompatImageView backIv, @NonNull AppCompatImageView explainTv,
            @NonNull SurfaceView previewView, @NonNull AppCompatTextView recordDurationTv,
            @NonNull AppCompatTextView startClearRecordTv,
            @NonNull AppCompatTextView startRecordTv,
            @NonNull AppCompatTextView stopClearRecordTv,
            @NonNull AppCompatTextView stopRecordTv) {
        this.rootView = rootView;
        this.backFl = backFl;
        this.backIv = backIv;
        this.explainTv = explainTv;
        this.previewView = previewView;
        this.recordDurationTv = recordDurationTv;
        this.startClearRecordTv = startClearRecordTv;
        this.startRecordTv = startRecordTv;
        this.stopClearRecordTv = stopClearRecordTv;
        this.stopRecordTv = stopRecordTv;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the layout root's own layout params are not resolved against any
     * container.
     */
    @NonNull
    public static ActivityUploadVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityUploadVideoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is always passed as false here and the view is added by hand below, so
        // the returned root is the inflated layout itself rather than the parent; a non-null
        // parent still supplies layout params.
        View root = inflater.inflate(R.layout.activity_upload_video, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityUploadVideoBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be named in the exception.
        int id;
        // Any failed lookup breaks out of this block with id still naming that view; only a full
        // set of lookups reaches the return inside it. Lookups run in field order, so when several
        // views are missing, the first in that order (back_fl before back_iv, and so on) is the
        // one reported.
        missingId: {
            id = R.id.back_fl;
            FrameLayout backFl = rootView.findViewById(id);
            if (backFl == null) {
                break missingId;
            }

            id = R.id.back_iv;
            AppCompatImageView backIv = rootView.findViewById(id);
            if (backIv == null) {
                break missingId;
            }

            id = R.id.explain_tv;
            AppCompatImageView explainTv = rootView.findViewById(id);
            if (explainTv == null) {
                break missingId;
            }

            id = R.id.preview_view;
            SurfaceView previewView = rootView.findViewById(id);
            if (previewView == null) {
                break missingId;
            }

            id = R.id.record_duration_tv;
            AppCompatTextView recordDurationTv = rootView.findViewById(id);
            if (recordDurationTv == null) {
                break missingId;
            }

            id = R.id.start_clear_record_tv;
            AppCompatTextView startClearRecordTv = rootView.findViewById(id);
            if (startClearRecordTv == null) {
                break missingId;
            }

            id = R.id.start_record_tv;
            AppCompatTextView startRecordTv = rootView.findViewById(id);
            if (startRecordTv == null) {
                break missingId;
            }

            id = R.id.stop_clear_record_tv;
            AppCompatTextView stopClearRecordTv = rootView.findViewById(id);
            if (stopClearRecordTv == null) {
                break missingId;
            }

            id = R.id.stop_record_tv;
            AppCompatTextView stopRecordTv = rootView.findViewById(id);
            if (stopRecordTv == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if the layout's root is not a FrameLayout.
            return new ActivityUploadVideoBinding((FrameLayout) rootView, backFl, backIv, explainTv,
                    previewView, recordDurationTv, startClearRecordTv, startRecordTv,
                    stopClearRecordTv, stopRecordTv);
        }
        // getResourceName gives the "package:type/entry" form, for example
        // "com.prilefen.youpin:id/back_iv".
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown rather than null returned, so a layout and binding that
        // disagree fail at bind time.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
