// Stand-in for the Gprinter SDK's PrinterDevices: the settings a port is opened with, made by Build.
package com.gprinter.bean;

import android.content.Context;

import com.gprinter.utils.CallbackListener;
import com.gprinter.utils.Command;
import com.gprinter.utils.ConnMethod;

public class PrinterDevices {
    private final Context context;
    private final ConnMethod connMethod;
    private final Command command;
    private final String blueName;
    private final String macAddress;
    private final CallbackListener callbackListener;

    private PrinterDevices(Build build) {
        this.context = build.context;
        this.connMethod = build.connMethod;
        this.command = build.command;
        this.blueName = build.blueName;
        this.macAddress = build.macAddress;
        this.callbackListener = build.callbackListener;
    }

    public String getBlueName() {
        return blueName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public Command getCommand() {
        return command;
    }

    public CallbackListener getCallbackListener() {
        return callbackListener;
    }

    public static class Build {
        private Context context;
        private ConnMethod connMethod;
        private Command command;
        private String blueName;
        private String macAddress;
        private CallbackListener callbackListener;

        public Build setContext(Context context) {
            this.context = context;
            return this;
        }

        public Build setConnMethod(ConnMethod connMethod) {
            this.connMethod = connMethod;
            return this;
        }

        public Build setCommand(Command command) {
            this.command = command;
            return this;
        }

        public Build setBlueName(String blueName) {
            this.blueName = blueName;
            return this;
        }

        public Build setMacAddress(String macAddress) {
            this.macAddress = macAddress;
            return this;
        }

        public Build setCallbackListener(CallbackListener callbackListener) {
            this.callbackListener = callbackListener;
            return this;
        }

        public PrinterDevices build() {
            return new PrinterDevices(this);
        }
    }
}
