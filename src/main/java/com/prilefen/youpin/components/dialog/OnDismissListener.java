/*
 * Notified with no arguments after a BaseDialog is dismissed.
 */
package com.prilefen.youpin.components.dialog;

public interface OnDismissListener {
    void onDismiss();
}
