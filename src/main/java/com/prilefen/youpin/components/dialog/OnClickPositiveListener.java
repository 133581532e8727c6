/*
 * Notified with no arguments when a MessageDialog's positive button is clicked.
 */
package com.prilefen.youpin.components.dialog;

public interface OnClickPositiveListener {
    void onClickPositive();
}
