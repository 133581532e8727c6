/*
 * Shows a title, a message and up to two buttons in a dialog inflated from
 * DialogLayoutMessageBinding. Each text comes from a string resource id or a CharSequence; setText
 * shows a view only when one of them is set, preferring the id, and hides it otherwise. The
 * builder's values are copied into the dialog, onSaveInstanceState writes them to the bundle and
 * onRestoreInstanceState reads them back, reattaching click listeners from the host. Button sizing
 * adapts to how many buttons are visible, and the binding is held only between onCreateView and
 * onDestroyView.
 */
package com.prilefen.youpin.components.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prilefen.youpin.databinding.DialogLayoutMessageBinding;
import com.prilefen.youpin.listener.DebounceOnClickListener;
import com.prilefen.youpin.utils.AppUtils;

public class MessageDialog extends BaseDialog {
    private static final String FRAGMENT_TAG = "MessageDialog";
    /**
     * Keys carry the MessageDialog prefix, keeping them apart from the BaseDialog keys in the same
     * bundle.
     */
    private static final String KEY_TITLE_TEXT_ID = FRAGMENT_TAG + "_KEY_TITLE_TEXT_ID";
    private static final String KEY_MESSAGE_TEXT_ID = FRAGMENT_TAG + "_KEY_MESSAGE_TEXT_ID";
    private static final String KEY_POSITIVE_TEXT_ID = FRAGMENT_TAG + "_KEY_POSITIVE_TEXT_ID";
    private static final String KEY_NEGATIVE_TEXT_ID = FRAGMENT_TAG + "_KEY_NEGATIVE_TEXT_ID";
    private static final String KEY_TITLE_TEXT = FRAGMENT_TAG + "_KEY_TITLE_TEXT";
    private static final String KEY_MESSAGE_TEXT = FRAGMENT_TAG + "_KEY_MESSAGE_TEXT";
    private static final String KEY_POSITIVE_TEXT = FRAGMENT_TAG + "_KEY_POSITIVE_TEXT";
    private static final String KEY_NEGATIVE_TEXT = FRAGMENT_TAG + "_KEY_NEGATIVE_TEXT";
    private static final String KEY_NEGATIVE_BUTTON_ENABLED = FRAGMENT_TAG + "_KEY_NEGATIVE_BUTTON_ENABLED";
    private static final String KEY_POSITIVE_BUTTON_ENABLED = FRAGMENT_TAG + "_KEY_POSITIVE_BUTTON_ENABLED";
    private static final String KEY_DISMISS_ON_CLICK_BUTTON = FRAGMENT_TAG + "_KEY_DISMISS_ON_CLICK_BUTTON";
    /**
     * Zero means no resource id was given; setText then falls back to the matching CharSequence.
     */
    private int titleTextId = 0;
    private int messageTextId = 0;
    private int positiveTextId = 0;
    private int negativeTextId = 0;
    private CharSequence titleText = null;
    private CharSequence messageText = null;
    private CharSequence positiveText = null;
    private CharSequence negativeText = null;
    /**
     * Not saved to the bundle; after recreation they come from the host in onRestoreInstanceState.
     */
    private OnClickPositiveListener onClickPositiveListener = null;
    private OnClickNegativeListener onClickNegativeListener = null;
    private boolean negativeButtonEnabled = true;
    private boolean positiveButtonEnabled = true;
    /**
     * When true, either button dismisses the dialog after calling its listener.
     */
    private boolean dismissOnClickButton = true;

    /**
     * Null outside the view's lifetime; the runtime enable setters check it before use.
     */
    private DialogLayoutMessageBinding binding = null;

    public MessageDialog() {
        super();
    }

    /**
     * All values are copied once here, so later changes to the builder do not reach this dialog.
     */
    protected MessageDialog(Builder builder) {
        super(builder);
        titleTextId = builder.titleTextId;
        messageTextId = builder.messageTextId;
        positiveTextId = builder.positiveTextId;
        negativeTextId = builder.negativeTextId;
        titleText = builder.titleText;
        messageText = builder.messageText;
        positiveText = builder.positiveText;
        negativeText = builder.negativeText;
        negativeButtonEnabled = builder.negativeButtonEnabled;
        positiveButtonEnabled = builder.positiveButtonEnabled;
        dismissOnClickButton = builder.dismissOnClickButton;
        onClickPositiveListener = builder.onClickPositiveListener;
        onClickNegativeListener = builder.onClickNegativeListener;
    }

    /**
     * Every field restored below is written here, so restoring does not depend on the defaults of
     * getInt and getBoolean.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TITLE_TEXT_ID, titleTextId);
        outState.putInt(KEY_MESSAGE_TEXT_ID, messageTextId);
        outState.putInt(KEY_POSITIVE_TEXT_ID, positiveTextId);
        outState.putInt(KEY_NEGATIVE_TEXT_ID, negativeTextId);
        outState.putCharSequence(KEY_TITLE_TEXT, titleText);
        outState.putCharSequence(KEY_MESSAGE_TEXT, messageText);
        outState.putCharSequence(KEY_POSITIVE_TEXT, positiveText);
        outState.putCharSequence(KEY_NEGATIVE_TEXT, negativeText);
        outState.putBoolean(KEY_NEGATIVE_BUTTON_ENABLED, negativeButtonEnabled);
        outState.putBoolean(KEY_POSITIVE_BUTTON_ENABLED, positiveButtonEnabled);
        outState.putBoolean(KEY_DISMISS_ON_CLICK_BUTTON, dismissOnClickButton);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs only when needRestore was saved as true, after the base class has restored its own
        // fields.
        titleTextId = savedInstanceState.getInt(KEY_TITLE_TEXT_ID);
        messageTextId = savedInstanceState.getInt(KEY_MESSAGE_TEXT_ID);
        positiveTextId = savedInstanceState.getInt(KEY_POSITIVE_TEXT_ID);
        negativeTextId = savedInstanceState.getInt(KEY_NEGATIVE_TEXT_ID);
        titleText = savedInstanceState.getCharSequence(KEY_TITLE_TEXT);
        messageText = savedInstanceState.getCharSequence(KEY_MESSAGE_TEXT);
        positiveText = savedInstanceState.getCharSequence(KEY_POSITIVE_TEXT);
        negativeText = savedInstanceState.getCharSequence(KEY_NEGATIVE_TEXT);
        negativeButtonEnabled = savedInstanceState.getBoolean(KEY_NEGATIVE_BUTTON_ENABLED);
        positiveButtonEnabled = savedInstanceState.getBoolean(KEY_POSITIVE_BUTTON_ENABLED);
        dismissOnClickButton = savedInstanceState.getBoolean(KEY_DISMISS_ON_CLICK_BUTTON);
        // Same host lookup as in BaseDialog, for the button listeners: the activity when there is
        // no parent fragment, the parent fragment otherwise.
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof OnClickPositiveListener) {
                onClickPositiveListener = (OnClickPositiveListener) activity;
            }
            if (activity instanceof OnClickNegativeListener) {
                onClickNegativeListener = (OnClickNegativeListener) activity;
            }
        } else {
            if (parentFragment instanceof OnClickPositiveListener) {
                onClickPositiveListener = (OnClickPositiveListener) parentFragment;
            }
            if (parentFragment instanceof OnClickNegativeListener) {
                onClickNegativeListener = (OnClickNegativeListener) parentFragment;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container, since a DialogFragment's content view is added
        // by the framework.
        DialogLayoutMessageBinding binding = DialogLayoutMessageBinding.inflate(inflater, container, false);
        // Clips children to the root container's outline, so they do not draw past its background
        // shape.
        binding.rootContainer.setClipToOutline(true);
        setText(binding.titleTv, titleTextId, titleText);
        setText(binding.messageTv, messageTextId, messageText);
        // A click handler is set only when the button has text; a hidden button gets none.
        if (setText(binding.positiveTv, positiveTextId, positiveText)) {
            binding.positiveTv.setOnClickListener(new DebounceOnClickListener() {
                @Override
                public void doClick(View v) {
                    // The listener runs before dismissal, so it is called while the dialog is
                    // still attached.
                    if (onClickPositiveListener != null) {
                        onClickPositiveListener.onClickPositive();
                    }
                    if (dismissOnClickButton) {
                        dismiss();
                    }
                }
            });
        }
        // The enabled state is applied whether or not the button is visible.
        binding.positiveTv.setEnabled(positiveButtonEnabled);
        if (setText(binding.negativeTv, negativeTextId, negativeText)) {
            binding.negativeTv.setOnClickListener(new DebounceOnClickListener() {
                @Override
                public void doClick(View v) {
                    if (onClickNegativeListener != null) {
                        onClickNegativeListener.onClickNegative();
                    }
                    if (dismissOnClickButton) {
                        dismiss();
                    }
                }
            });
        }
        binding.negativeTv.setEnabled(negativeButtonEnabled);
        // Visibility here is what setText just set: GONE exactly when neither an id nor a text was
        // given.
        boolean positiveGone = binding.positiveTv.getVisibility() == View.GONE;
        boolean negativeGone = binding.negativeTv.getVisibility() == View.GONE;
        // Example: only a positive text set gives positiveGone false and negativeGone true, so the
        // lone positive button gets the fixed size; with no button texts the whole container is
        // hidden; with both, the layout's own params stay.
        if (positiveGone && negativeGone) {
            binding.buttonContainer.setVisibility(View.GONE);
        } else if (positiveGone || negativeGone) {
            // 只有一个按钮时使用固定尺寸
            Context context = binding.buttonContainer.getContext();
            // Width 184 and height 32 go through AppUtils.dp2px and dp2pxVertical; the new params
            // have weight 0, replacing any weight the layout gave the button.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dp2px(context, 184), AppUtils.dp2pxVertical(context, 32));
            if (!positiveGone) {
                binding.positiveTv.setLayoutParams(params);
            }
            if (!negativeGone) {
                binding.negativeTv.setLayoutParams(params);
            }
        }
        // Stored only after setup, so the enable setters act on a fully configured view.
        this.binding = binding;
        return binding.getRoot();
    }

    /**
     * Returns whether the view is shown. Example: resId 0 with null text hides the view and
     * returns false; a nonzero resId together with a text shows getString(resId) and ignores the
     * text.
     */
    protected boolean setText(TextView textView, int resId, CharSequence charSequence) {
        if (resId == 0 && charSequence == null) {
            textView.setVisibility(View.GONE);
            return false;
        }
        textView.setText(resId != 0 ? getString(resId) : charSequence);
        textView.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Changes only the shown button; the negativeButtonEnabled field written to the bundle keeps
     * its value, and nothing happens while no view exists.
     */
    public void setNegativeButtonEnabled(boolean enabled) {
        if (binding != null) {
            binding.negativeTv.setEnabled(enabled);
        }
    }

    /**
     * Same as setNegativeButtonEnabled, for the positive button.
     */
    public void setPositiveButtonEnabled(boolean enabled) {
        if (binding != null) {
            binding.positiveTv.setEnabled(enabled);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases the destroyed view hierarchy and makes the enable setters
        // do nothing until onCreateView runs again.
        binding = null;
    }

    /**
     * Passes itself as B and MessageDialog as D, so inherited setters such as setCancelable return
     * this Builder.
     */
    public static class Builder extends BaseDialog.Builder<MessageDialog.Builder, MessageDialog> {
        protected int titleTextId = 0;
        protected int messageTextId = 0;
        protected int positiveTextId = 0;
        protected int negativeTextId = 0;
        protected CharSequence titleText = null;
        protected CharSequence messageText = null;
        protected CharSequence positiveText = null;
        protected CharSequence negativeText = null;
        protected OnClickPositiveListener onClickPositiveListener = null;
        protected OnClickNegativeListener onClickNegativeListener = null;
        protected boolean negativeButtonEnabled = true;
        protected boolean positiveButtonEnabled = true;
        protected boolean dismissOnClickButton = true;

        /**
         * If both a resource id and a text are set for the same view, setText uses the id.
         */
        public Builder setTitle(int resId) {
            titleTextId = resId;
            return self();
        }

        public Builder setTitle(CharSequence charSequence) {
            titleText = charSequence;
            return self();
        }

        public Builder setMessage(int resId) {
            messageTextId = resId;
            return self();
        }

        public Builder setMessage(CharSequence charSequence) {
            messageText = charSequence;
            return self();
        }

        /**
         * Both overloads set the same listener field, so the last button call for a side decides
         * its listener.
         */
        public Builder setPositiveButton(int resId, OnClickPositiveListener listener) {
            positiveTextId = resId;
            onClickPositiveListener = listener;
            return self();
        }

        public Builder setPositiveButton(CharSequence charSequence, OnClickPositiveListener listener) {
            positiveText = charSequence;
            onClickPositiveListener = listener;
            return self();
        }

        public Builder setNegativeButton(int resId, OnClickNegativeListener listener) {
            negativeTextId = resId;
            onClickNegativeListener = listener;
            return self();
        }

        public Builder setNegativeButton(CharSequence charSequence, OnClickNegativeListener listener) {
            negativeText = charSequence;
            onClickNegativeListener = listener;
            return self();
        }

        public Builder setNegativeButtonEnabled(boolean enabled) {
            negativeButtonEnabled = enabled;
            return self();
        }

        public Builder setPositiveButtonEnabled(boolean enabled) {
            positiveButtonEnabled = enabled;
            return self();
        }

        public Builder setDismissOnClickButton(boolean dismiss) {
            dismissOnClickButton = dismiss;
            return self();
        }

        /**
         * Each call builds a new dialog from the current fields, so one builder can show several
         * dialogs.
         */
        @Override
        public MessageDialog create() {
            return new MessageDialog(this);
        }

        /**
         * Becomes the dialog's fragmentTag and the tag that Builder.show(FragmentManager) uses.
         */
        @Override
        public String getFragmentTag() {
            return FRAGMENT_TAG;
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
