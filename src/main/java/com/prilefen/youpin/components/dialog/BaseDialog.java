/*
 * Base for dialog fragments configured by a self-typed Builder: the builder collects flags and
 * listeners, create() passes them to the dialog constructor, and show() adds the dialog under the
 * builder's fragment tag. Flags are written to the saved bundle and read back after recreation.
 * Listeners cannot be saved, so they are reattached from the host activity or parent fragment when
 * the host implements the listener interfaces. A recreated dialog whose needRestore was false
 * dismisses itself instead of restoring. onStart applies the cancel flags and a transparent window
 * background each time the dialog starts.
 */
package com.prilefen.youpin.components.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public abstract class BaseDialog extends AppCompatDialogFragment {
    private final static String TAG = "BaseDialog";
    /**
     * Keys are prefixed with TAG so they stay apart from subclass keys, which use their own
     * prefix, in the same bundle.
     */
    private final static String KEY_NEED_RESTORE = TAG + "_KEY_NEED_RESTORE";
    private final static String KEY_FRAGMENT_TAG = TAG + "_KEY_FRAGMENT_TAG";
    private final static String KEY_CANCELABLE = TAG + "_KEY_CANCELABLE";
    private final static String KEY_CANCELED_ON_TOUCH_OUTSIDE = TAG + "_KEY_CANCELED_ON_TOUCH_OUTSIDE";
    /**
     * Also the tag used by show(FragmentManager); after a restore it falls back to TAG when the
     * bundle lacks it.
     */
    private String fragmentTag = null;
    private boolean needRestore = false;
    /**
     * Applied through setCancelable in onStart, so it decides whether the dialog can be canceled
     * at all, back key included.
     */
    private boolean cancelableOnAny = false;
    private boolean canceledOnTouchOutside = false;
    private OnDismissListener onDismissListener = null;
    private OnCancelListener onCancelListener = null;


    /**
     * The framework recreates the fragment through this constructor; such an instance keeps
     * default fields until onCreate restores them.
     */
    public BaseDialog() {
        super();
    }

    /**
     * The builder's private fields are readable here because Builder is nested in this class.
     */
    protected BaseDialog(Builder<?, ?> builder) {
        super();
        fragmentTag = builder.getFragmentTag();
        needRestore = builder.needRestore;
        cancelableOnAny = builder.cancelable;
        canceledOnTouchOutside = builder.canceledOnTouchOutside;
        onDismissListener = builder.onDismissListener;
        onCancelListener = builder.onCancelListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment gets a saved bundle; a first show skips both branches.
        if (savedInstanceState != null) {
            needRestore = savedInstanceState.getBoolean(KEY_NEED_RESTORE, false);
            // A dialog built without setNeedRestore(true) removes itself after recreation instead
            // of reappearing.
            if (!needRestore) {
                dismiss();
            } else {
                onRestoreInstanceState(savedInstanceState);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // needRestore is written here and read back in onCreate, before onRestoreInstanceState
        // reads the remaining keys.
        outState.putString(KEY_FRAGMENT_TAG, fragmentTag);
        outState.putBoolean(KEY_NEED_RESTORE, needRestore);
        outState.putBoolean(KEY_CANCELABLE, cancelableOnAny);
        outState.putBoolean(KEY_CANCELED_ON_TOUCH_OUTSIDE, canceledOnTouchOutside);
    }

    /**
     * Called from onCreate only when needRestore is true; subclasses override it and call super
     * first.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        fragmentTag = savedInstanceState.getString(KEY_FRAGMENT_TAG, TAG);
        cancelableOnAny = savedInstanceState.getBoolean(KEY_CANCELABLE, false);
        canceledOnTouchOutside = savedInstanceState.getBoolean(KEY_CANCELED_ON_TOUCH_OUTSIDE, false);
        // Listener objects are not in the bundle, so the host is checked instead: the activity
        // when there is no parent fragment, otherwise the parent fragment; a host implementing
        // neither interface leaves both listeners null.
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof OnDismissListener) {
                onDismissListener = (OnDismissListener) activity;
            }
            if (activity instanceof OnCancelListener) {
                onCancelListener = (OnCancelListener) activity;
            }
        } else {
            if (parentFragment instanceof OnDismissListener) {
                onDismissListener = (OnDismissListener) parentFragment;
            }
            if (parentFragment instanceof OnCancelListener) {
                onCancelListener = (OnCancelListener) parentFragment;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so values restored after recreation take effect as well as those
        // from the builder.
        setCancelable(cancelableOnAny);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            Window window = dialog.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    // A transparent decor view leaves only the content layout's own background
                    // drawn.
                    decorView.setBackgroundResource(android.R.color.transparent);
                }
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Listener callbacks run after the framework's own handling and take no arguments, so the
        // DialogInterface is not passed on.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel();
        }
    }

    public void show(FragmentManager fm) {
        show(fm, fragmentTag);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // A removal of this fragment is committed ahead of the add that super.show commits;
        // transactions run in commit order, so the removal runs first.
        manager.beginTransaction().remove(this).commit();
        super.show(manager, tag);
    }

    /**
     * B is the concrete builder type so setters chain without casts; D is the dialog type the
     * builder creates.
     */
    public static abstract class Builder<B extends Builder<B, D>, D extends BaseDialog> {
        private boolean needRestore = false;
        private boolean cancelable = false;
        private boolean canceledOnTouchOutside = false;
        private OnDismissListener onDismissListener = null;
        private OnCancelListener onCancelListener = null;

        /**
         * Both show methods call this once per call, so each show displays a fresh instance.
         */
        abstract D create();

        /**
         * Tag used by show(FragmentManager) and stored by the BaseDialog constructor as the
         * dialog's fragmentTag.
         */
        abstract String getFragmentTag();

        @SuppressWarnings("unchecked")
        B setNeedRestore(boolean needRestore) {
            this.needRestore = needRestore;
            return self();
        }

        @SuppressWarnings("unchecked")
        B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return self();
        }

        @SuppressWarnings("unchecked")
        B setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return self();
        }

        @SuppressWarnings("unchecked")
        B setOnDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return self();
        }

        @SuppressWarnings("unchecked")
        B setOnCancelListener(OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return self();
        }

        /**
         * Returns the shown dialog so callers can still act on it, for example toggling buttons.
         */
        D show(FragmentManager fm) {
            D actual = create();
            actual.show(fm, getFragmentTag());
            return actual;
        }

        D show(FragmentManager manager, String tag) {
            D actual = create();
            actual.show(manager, tag);
            return actual;
        }

        /**
         * Subclasses return this, typed as B, so inherited setters keep the subclass type in a
         * chain.
         */
        protected abstract B self();
    }
}
