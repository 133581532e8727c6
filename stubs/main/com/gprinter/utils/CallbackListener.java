// Stand-in for the Gprinter SDK's CallbackListener: a port reports its connection state here.
package com.gprinter.utils;

import com.gprinter.bean.PrinterDevices;

public interface CallbackListener {
    void onConnecting();

    void onCheckCommand();

    void onSuccess(PrinterDevices printerDevices);

    void onFailure();

    void onReceive(byte[] bytes);

    void onDisconnect();
}
