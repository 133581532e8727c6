/*
 * Notified with no arguments when a MessageDialog's negative button is clicked.
 */
package com.prilefen.youpin.components.dialog;

public interface OnClickNegativeListener {
    void onClickNegative();
}
