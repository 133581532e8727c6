/*
 * Drives a TSC label printer over Bluetooth through the gprinter port library, behind one lazily
 * created shared instance. Connect, close, print and status queries are each queued on a
 * single-worker pool, so port replacement and writes happen one at a time in submission order. The
 * library reports connection progress through the CallbackListener overrides, which record the
 * current device and status and post the change to a listener on the main thread. Printing turns a
 * list of "KEY:value" strings into a label command with CommandParser and writes it to the open
 * port.
 */
package com.prilefen.youpin.third;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.gprinter.bean.PrinterDevices;
import com.gprinter.command.LabelCommand;
import com.gprinter.io.BluetoothPort;
import com.gprinter.io.PortManager;
import com.gprinter.utils.CallbackListener;
import com.gprinter.utils.Command;
import com.gprinter.utils.ConnMethod;
import com.prilefen.youpin.MainApplication;
import com.taobao.tao.log.TLog;

import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Printer implements CallbackListener {
    private static final String TAG = "Printer";
    // 默认没有核心线程
    private static final int CORE_POOL_SIZE = 0;
    // 最大线程池，1个
    private static final int MAX_POOL_SIZE = 1;
    // 超时时间，如果没有任务处理空闲，则该线程回收
    private static final int KEEP_ALIVE_TIME = 60;

    /**
     * At most one thread and an unbounded queue, so tasks run strictly one after another and
     * portManager is only touched by one task at a time; the thread ends after 60 idle seconds and
     * a new one starts for the next task.
     */
    private final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            KEEP_ALIVE_TIME,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<>()
    );

    /**
     * Used to deliver connection-status and running-status callbacks on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Printer() {
    }

    /**
     * The holder class is initialized on first call, and class initialization makes that creation
     * happen once even when several threads call at the same moment.
     */
    public static Printer getInstance() {
        return PrinterHolder.INSTANCE;
    }

    public static class PrinterHolder {
        // 静态内部类持有单例，首次访问时创建
        private static final Printer INSTANCE = new Printer();
    }

    /**
     * Currently open port, or null when none; assigned, cleared and used only inside pool tasks.
     */
    private PortManager portManager = null;

    public enum ConnectStatus {
        DISCONNECTED(0), // 连接断开
        CONNECTING(1),   // 连接中
        SUCCESS(2),      // 连接成功
        FAILURE(3);      // 连接失败

        private final int value;

        ConnectStatus(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    public enum RunningStatus {
        NORMAL(0),      // 正常
        ERROR(1),       // 未知
        PRINTING(2),    // 打印中
        OFFLINE(3),     // 断开连接
        PAPER(4),       // 缺纸
        COVER_OPEN(5),  // 开盖
        OVERHEATING(6); // 过热

        private final int value;

        RunningStatus(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    private OnConnectStatusListener statusListener = null;
    /**
     * Volatile because these are written from the library's callback thread and read by getters on
     * any thread.
     */
    private volatile PrinterDevices currDevices = null;
    private volatile ConnectStatus currConnectStatus = ConnectStatus.DISCONNECTED;

    /**
     * Queues a reconnect: any existing port is closed first, then a new Bluetooth port is built
     * and opened; the outcome arrives later through onConnecting, onSuccess or onFailure rather
     * than as a return value.
     */
    public void connectByBluetooth(String name, String mac) {
        this.threadPool.execute(() -> {
            if (this.portManager != null) {
                this.portManager.closePort();
                this.portManager = null;
                // Blocks the single worker for two seconds, so every task queued behind this one
                // waits too.
                SystemClock.sleep(2000);
            }
            PrinterDevices printerDevices = new PrinterDevices.Build()
                    .setContext(MainApplication.INSTANCE)
                    .setConnMethod(ConnMethod.BLUETOOTH)
                    .setCommand(Command.TSC)
                    .setBlueName(name)
                    .setMacAddress(mac)
                    .setCallbackListener(this)
                    .build();
            // This instance is the callback listener, so the new port's connection events land in
            // the overrides below.
            this.portManager = new BluetoothPort(printerDevices);
            this.portManager.openPort();
        });
    }

    /**
     * Queued, so it runs after any pending connect or print; it clears currDevices but leaves
     * currConnectStatus unchanged unless the library then calls onDisconnect.
     */
    public void close() {
        this.threadPool.execute(() -> {
            if (this.portManager != null) {
                this.portManager.closePort();
                this.portManager = null;
                this.currDevices = null;
            }
        });
    }

    // 打印
    public void printLabel(List<String> command, Callback<Boolean> callback) {
        // Any exception from parsing or writing ends in callback(false); unlike getRunningStatus,
        // this callback runs on the worker thread, not the main thread.
        threadPool.execute(() -> {
            try {
                this.printLabelInBackground(command, callback);
            } catch (Exception e) {
                callback.onCallback(false);
                TLog.loge(TAG, "printLabel", Log.getStackTraceString(e));
            } // try-catch
        });
    }

    private void printLabelInBackground(List<String> command, Callback<Boolean> callback) throws IOException {
        // With no open port the answer is false without building any command.
        if (this.portManager == null) {
            callback.onCallback(false);
            return;
        }

        // A non-numeric GAP value or a coordinate too long for an int throws here and surfaces as
        // false through printLabel's catch.
        Vector<Byte> vector = CommandParser.getLabel(command);
        boolean result = this.portManager.writeDataImmediately(vector);
        callback.onCallback(result);
    }

    public interface OnConnectStatusListener {
        void onStatusChanged(ConnectStatus status);
    }

    public void setOnConnectStatusListener(OnConnectStatusListener listener) {
        this.statusListener = listener;
    }

    public PrinterDevices getCurrDevices() {
        return this.currDevices;
    }

    public ConnectStatus getConnectStatus() {
        return this.currConnectStatus;
    }

    /**
     * True only from onSuccess until the next connection event changes the status.
     */
    public boolean isConnected() {
        return this.currConnectStatus == ConnectStatus.SUCCESS;
    }

    public interface Callback<T> {
        void onCallback(T data);
    }

    /**
     * Always answers on the main thread: OFFLINE when no port exists, ERROR if the query throws,
     * otherwise the mapped status.
     */
    public void getRunningStatus(Callback<RunningStatus> callback) {
        threadPool.execute(() -> {
            if (this.portManager == null) {
                mainHandler.post(() -> callback.onCallback(RunningStatus.OFFLINE));
                return;
            }
            try {
                Command command = this.portManager.getCommand();
                int purePrinterStatus = this.portManager.getPrinterStatus(command);
                RunningStatus runningStatus;
                // Mapping of raw codes: 0 NORMAL, 1 PRINTING, -2 PAPER, -3 COVER_OPEN, -4
                // OVERHEATING; any other code, for example -1 or 5, becomes ERROR.
                if (purePrinterStatus == 0) {
                    runningStatus = RunningStatus.NORMAL;
                } else if (purePrinterStatus == -4) {
                    runningStatus = RunningStatus.OVERHEATING;
                } else if (purePrinterStatus == -3) {
                    runningStatus = RunningStatus.COVER_OPEN;
                } else if (purePrinterStatus == -2) {
                    runningStatus = RunningStatus.PAPER;
                } else if (purePrinterStatus == 1) {
                    runningStatus = RunningStatus.PRINTING;
                } else {
                    runningStatus = RunningStatus.ERROR;
                } // if-else-if-else
                mainHandler.post(() -> callback.onCallback(runningStatus));
            } catch (Exception e) {
                mainHandler.post(() -> callback.onCallback(RunningStatus.ERROR));
                TLog.loge(TAG, "getRunningStatus", Log.getStackTraceString(e));
            } // try-catch
        });
    }

    // 记录状态，并在主线程中通知监听者
    private void notifyStatusChanged(ConnectStatus status, PrinterDevices devices) {
        // Fields are set on the calling thread before the post, so getters already return the new
        // state before the listener hears of it.
        this.currDevices = devices;
        this.currConnectStatus = status;
        this.mainHandler.post(() -> {
            // The listener is read when the post runs, so one registered after the event but
            // before delivery still receives it.
            OnConnectStatusListener listener = this.statusListener;
            if (listener != null) {
                listener.onStatusChanged(status);
            }
        });
    }

    @Override
    public void onConnecting() {
        TLog.logd(null, TAG, "onConnecting");
        notifyStatusChanged(ConnectStatus.CONNECTING, null);
    }

    @Override
    public void onCheckCommand() {
        // Only logged; the connection status is not changed here.
        TLog.logd(null, TAG, "onCheckCommand");
    }

    @Override
    public void onSuccess(PrinterDevices printerDevices) {
        TLog.logd(null, TAG, "onSuccess");
        notifyStatusChanged(ConnectStatus.SUCCESS, printerDevices);
    }

    @Override
    public void onFailure() {
        TLog.logd(null, TAG, "onFailure");
        notifyStatusChanged(ConnectStatus.FAILURE, null);
    }

    @Override
    public void onReceive(byte[] bytes) {

    }

    @Override
    public void onDisconnect() {
        TLog.logd(null, TAG, "onDisconnect");
        notifyStatusChanged(ConnectStatus.DISCONNECTED, null);
    }


    public static class CommandParser {
        /**
         * Builds a fixed preamble, adds one element per recognized entry in list order, then
         * appends print, sound and cash-drawer commands; entries never abort the loop except by
         * throwing.
         */
        public static Vector<Byte> getLabel(List<String> command) {
            LabelCommand labelCommand = new LabelCommand();
            labelCommand.addUserCommand("\r\n");
            labelCommand.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
            labelCommand.addDensity(LabelCommand.DENSITY.DNESITY4);
            labelCommand.addTear(LabelCommand.RESPONSE_MODE.ON);
            // The clear comes after the settings and before any element, so the entries below draw
            // on an emptied buffer.
            labelCommand.addCls();

            for (String eachCommand : command) {
                // Split at the first colon only: "TEXT:10,20,a:b" gives key "TEXT" and value
                // "10,20,a:b".
                int index = eachCommand.indexOf(":");
                // Entries with no colon or with nothing after it, such as "GAP:", are skipped
                // without a log line.
                if (index == -1) {
                    continue;
                }
                if (index == eachCommand.length() - 1) {
                    continue;
                }
                String key = eachCommand.substring(0, index);
                String value = eachCommand.substring(index + 1);

                switch (key) {
                    case "SIZE": {
                        // 解析 SIZE 参数
                        Pattern pattern = Pattern.compile("(\\d+),(\\d+)");
                        Matcher matcher = pattern.matcher(value);
                        if (matcher.matches()) {
                            int labelWidth = Integer.parseInt(matcher.group(1));
                            int labelHeight = Integer.parseInt(matcher.group(2));
                            labelCommand.addSize(labelWidth, labelHeight);
                        } else {
                            TLog.logw(null, TAG, "UnknownCommand: " + eachCommand);
                        }
                        break;
                    }
                    case "GAP": {
                        // 解析 GAP 参数
                        int gapHeight = Integer.parseInt(value);
                        labelCommand.addGap(gapHeight);
                        break;
                    }
                    case "TEXT":
                    case "UNICODE_TEXT": {
                        // 解析 TEXT 参数
                        Pattern pattern = Pattern.compile("(\\d+),(\\d+),(.*)");
                        Matcher matcher = pattern.matcher(value);
                        if (matcher.matches()) {
                            int x = Integer.parseInt(matcher.group(1));
                            int y = Integer.parseInt(matcher.group(2));
                            String text = matcher.group(3);
                            // Plain TEXT uses the simplified font; UNICODE_TEXT uses the
                            // traditional font and passes BIG5 as the encoding.
                            if ("TEXT".equals(key)) {
                                labelCommand.addText(
                                        x,
                                        y,
                                        LabelCommand.FONTTYPE.SIMPLIFIED_24_CHINESE,
                                        LabelCommand.ROTATION.ROTATION_0,
                                        LabelCommand.FONTMUL.MUL_1,
                                        LabelCommand.FONTMUL.MUL_1,
                                        text);
                            } else {
                                labelCommand.addUnicodeText(
                                        x,
                                        y,
                                        LabelCommand.FONTTYPE.TRADITIONAL_CHINESE,
                                        LabelCommand.ROTATION.ROTATION_0,
                                        LabelCommand.FONTMUL.MUL_1,
                                        LabelCommand.FONTMUL.MUL_1,
                                        text,
                                        "BIG5");
                            } // if-else
                        } else {
                            TLog.logw(null, TAG, "UnknownCommand: " + eachCommand);
                        }
                        break;
                    }
                    case "BARCODE": {
                        // 解析 BARCODE 参数
                        Pattern pattern = Pattern.compile("(\\d+),(\\d+),(\\d+),(.*)");
                        Matcher matcher = pattern.matcher(value);
                        if (matcher.matches()) {
                            int x = Integer.parseInt(matcher.group(1));
                            int y = Integer.parseInt(matcher.group(2));
                            int hr = Integer.parseInt(matcher.group(3));
                            String barcodeData = matcher.group(4);
                            labelCommand.add1DBarcode(
                                    x, y, // 起始坐标
                                    LabelCommand.BARCODETYPE.CODE128, // 条码类型
                                    hr, // 条码高度
                                    LabelCommand.READABEL.DISABLE,   // 是否加上可识别文字
                                    LabelCommand.ROTATION.ROTATION_0, // 旋转角度
                                    barcodeData); // 条码数据
                        } else {
                            TLog.logw(null, TAG, "UnknownCommand: " + eachCommand);
                        }
                        break;
                    }
                    case "REFERENCE": {
                        // 解析 REFERENCE 字段
                        Pattern pattern = Pattern.compile("(\\d+),(\\d+)");
                        Matcher matcher = pattern.matcher(value);
                        if (matcher.matches()) {
                            int x = Integer.parseInt(matcher.group(1));
                            int y = Integer.parseInt(matcher.group(2));
                            labelCommand.addReference(x, y);
                        } else {
                            TLog.logw(null, TAG, "UnknownCommand: " + eachCommand);
                        }
                        break;
                    }
                    default: {
                        // Unknown keys such as "QRCODE:..." are logged and the loop moves on to
                        // the next entry.
                        TLog.logw(null, TAG, "UnknownCommand: " + eachCommand);
                        break;
                    }
                } // switch
            } // for

            // 执行打印
            labelCommand.addPrint(1, 1);
            // 蜂鸣，并开启钱箱
            labelCommand.addSound(2, 100);
            labelCommand.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);

            // Returns the bytes of every command added above, in the order they were added.
            return labelCommand.getCommand();
        } // getLabel
    } // CommandParser
}
