/*
 * Binds the message dialog's layout, R.layout.dialog_layout_message, to typed fields for its
 * title, message, two action texts and the LinearLayout holding them. inflate creates the tree and
 * delegates to bind, which looks up each child by id and throws if one is missing, so a
 * constructed binding always has every field set.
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

public final class DialogLayoutMessageBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout buttonContainer;

    @NonNull
    public final AppCompatTextView messageTv;

    @NonNull
    public final AppCompatTextView negativeTv;

    @NonNull
    public final AppCompatTextView positiveTv;

    /**
     * Not a looked-up child: bind assigns the root view itself here, so rootContainer and getRoot
     * return the same FrameLayout.
     */
    @NonNull
    public final FrameLayout rootContainer;

    @NonNull
    public final AppCompatTextView titleTv;

    private DialogLayoutMessageBinding(@NonNull FrameLayout rootView,
            @NonNull LinearLayout buttonContainer, @NonNull AppCompatTextView messageTv,
            @NonNull AppCompatTextView negativeTv, @NonNull AppCompatTextView positiveTv,
            @NonNull FrameLayout rootContainer, @NonNull AppCompatTextView titleTv) {
        this.rootView = rootView;
        this.buttonContainer = buttonContainer;
        this.messageTv = messageTv;
        this.negativeTv = negativeTv;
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
    public static DialogLayoutMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLayoutMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached and added below only when asked, so bind always receives
        // the layout's own root.
        View root = inflater.inflate(R.layout.dialog_layout_message, parent, false);
        // Requires a non-null parent when attachToParent is true, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLayoutMessageBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be named in the exception.
        int id;
        // Lookups run buttonContainer, message, negative, positive, then title; the first missing
        // one stops the block and is the one named in the exception.
        missingId: {
            // This id is camelCase, unlike the snake_case ids of the other views, and must match
            // the layout exactly as written.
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

            id = R.id.negative_tv;
            AppCompatTextView negativeTv = rootView.findViewById(id);
            if (negativeTv == null) {
                break missingId;
            }

            id = R.id.positive_tv;
            AppCompatTextView positiveTv = rootView.findViewById(id);
            if (positiveTv == null) {
                break missingId;
            }

            // This cast happens before the title lookup, so a non-FrameLayout root fails with
            // ClassCastException even when title_tv is also missing.
            FrameLayout rootContainer = (FrameLayout) rootView;

            id = R.id.title_tv;
            AppCompatTextView titleTv = rootView.findViewById(id);
            if (titleTv == null) {
                break missingId;
            }

            return new DialogLayoutMessageBinding((FrameLayout) rootView, buttonContainer, messageTv,
                    negativeTv, positiveTv, rootContainer, titleTv);
        }
        // Turns the numeric id into its package:type/entry resource name so the message names the
        // absent view, for example one ending in id/negative_tv.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
