/*
 * Binds the single-button explanation dialog layout, R.layout.dialog_layout_message_explain, to
 * typed fields. It has the same shape as the two-button message dialog binding but no negative
 * text view. bind finds the button container, message, positive text and title by id, uses the
 * root itself as rootContainer, and throws naming the first absent view.
 */
package com.prilefen.youpin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.prilefen.youpin.R;

public final class DialogLayoutMessageExplainBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout buttonContainer;

    @NonNull
    public final AppCompatTextView messageTv;

    @NonNull
    public final AppCompatTextView positiveTv;

    /**
     * Same object as rootView; bind does not look it up by id.
     */
    @NonNull
    public final FrameLayout rootContainer;

    @NonNull
    public final AppCompatTextView titleTv;

    private DialogLayoutMessageExplainBinding(@NonNull FrameLayout rootView,
            @NonNull LinearLayout buttonContainer, @NonNull AppCompatTextView messageTv,
            @NonNull AppCompatTextView positiveTv, @NonNull FrameLayout rootContainer,
            @NonNull AppCompatTextView titleTv) {
        this.rootView = rootView;
        this.buttonContainer = buttonContainer;
        this.messageTv = messageTv;
        this.positiveTv = positiveTv;
        this.rootContainer = rootContainer;
        this.titleTv = titleTv;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogLayoutMessageExplainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLayoutMessageExplainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so bind gets the layout root whether or not a parent is
        // given.
        View root = inflater.inflate(R.layout.dialog_layout_message_explain, parent, false);
        // Passing true with a null parent fails at addView, so callers that attach must supply a
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLayoutMessageExplainBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be named in the exception.
        int id;
        // Checks run buttonContainer, message, positive, then title; a break leaves id set to the
        // view that was not found.
        missingId: {
            id = R.id.buttonContainer;
            LinearLayout buttonContainer = rootView.findViewById(id);
            if (buttonContainer == null) {
                break missingId;
            }

            id = R.id.message_tv;
            AppCompatTextView messageTv = rootView.findViewById(id);
            if (messageTv == null) {
                break missingId;
            }

            id = R.id.positive_tv;
            AppCompatTextView positiveTv = rootView.findViewById(id);
            if (positiveTv == null) {
                break missingId;
            }

            // Cast before title_tv is checked, so a root of another type throws ClassCastException
            // ahead of any missing-title error.
            FrameLayout rootContainer = (FrameLayout) rootView;

            id = R.id.title_tv;
            AppCompatTextView titleTv = rootView.findViewById(id);
            if (titleTv == null) {
                break missingId;
            }

            return new DialogLayoutMessageExplainBinding((FrameLayout) rootView, buttonContainer,
                    messageTv, positiveTv, rootContainer, titleTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view becomes a NullPointerException whose message ends with that view's
        // resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
