/*
 * Notified with no arguments after a BaseDialog is canceled.
 */
package com.prilefen.youpin.components.dialog;

public interface OnCancelListener {
    void onCancel();
}
