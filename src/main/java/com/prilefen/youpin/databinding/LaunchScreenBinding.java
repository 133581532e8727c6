/*
 * Wraps the launch screen layout, R.layout.launch_screen, in a binding that exposes only its root
 * FrameLayout. No child views are looked up, so bind cannot fail on a missing id.
 */
package com.prilefen.youpin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prilefen.youpin.R;

import java.util.Objects;

public final class LaunchScreenBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private LaunchScreenBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LaunchScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LaunchScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added manually when attachToParent is true, which then needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.launch_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LaunchScreenBinding bind(@NonNull View rootView) {
        // With no child lookups to fail, this is the only check; a null root throws
        // NullPointerException with the message rootView.
        Objects.requireNonNull(rootView, "rootView");

        // Throws ClassCastException if the layout root is not a FrameLayout.
        return new LaunchScreenBinding((FrameLayout) rootView);
    }
}
