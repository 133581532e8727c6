/*
 * Exposes Bluetooth printer discovery, connection and label printing to React Native.
 * startDiscovery resets a shared device list, seeds it with the currently connected printer and
 * starts a system scan. Scan broadcasts feed onBluetoothDeviceFound, which merges, sorts and
 * re-emits the list to JavaScript. The Printer singleton reports connection changes through
 * statusListener, which forwards the status and clears connected flags on disconnect or failure.
 * List changes happen under the module's monitor because the module thread and the main thread
 * both touch it.
 */
package com.prilefen.youpin.react.module;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.prilefen.youpin.third.Printer;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrinterModule extends BaseReactJavaModule {
    private static final String TAG = "PrinterModule";

    private static final String EVENT_DEVICE_LIST_CHANGED = "OnBluetoothDeviceListChanged";
    private static final String EVENT_CONNECT_STATUS_CHANGED = "OnPrinterConnectStatusChanged";
    private static final String MODULE_NAME = "PrinterModule";
    private static final String KEY_NAME = "name";
    private static final String KEY_MAC = "mac";
    private static final String KEY_CONNECTED = "connected";

    /**
     * Tracks whether bluetoothReceiver is registered so registration happens at most once and
     * unregistering happens only after registering, since Android throws when unregistering a
     * receiver that is not registered.
     */
    private boolean isRegistered = false;

    private static class DeviceItem {
        String name;
        String mac;
        /**
         * Signal strength from the scan broadcast, or 0 when the broadcast carries none or the
         * item was seeded from the connected printer. It is used only for sorting and is not sent
         * to JavaScript.
         */
        short rssi;
        boolean connected;

        @Override
        public String toString() {
            return "DeviceItem{" +
                    "name='" + name + '\'' +
                    ", mac='" + mac + '\'' +
                    ", rssi=" + rssi +
                    ", connected=" + connected +
                    '}';
        }
    }
    /**
     * Kept sorted with connected entries first. Only startDiscovery empties it. startDiscovery runs on
     * React Native's module thread and broadcasts on the main thread, so it is used under the module's lock.
     */
    private final List<DeviceItem> deviceItemList = new ArrayList<>();

    /**
     * Both fields are filled lazily by their getters.
     */
    private BluetoothAdapter bluetoothAdapter = null;
    private Printer printer = null;

    public PrinterModule(ReactApplicationContext context) {
        super(context);
    }

    @ReactMethod
    public void isBluetoothEnabled(Promise promise) {
        var adapter = getBluetoothAdapter();
        if (adapter == null) {
            // On devices without Bluetooth the default adapter is null, so this reports false
            // rather than failing.
            promise.resolve(false);
        } else {
            promise.resolve(adapter.isEnabled());
        }
    }

    @ReactMethod
    public synchronized void startDiscovery() {
        TLog.logi(null, TAG, "startDiscovery");
        var adapter = getBluetoothAdapter();
        if (adapter == null) {
            return;
        }

        // The seeded connected printer has rssi 0 until a scan broadcast for its MAC updates it.
        // The list is emitted here only when something was seeded, so an empty list is not sent.
        deviceItemList.clear();
        boolean updateNeeded = false;
        var devices = getPrinter().getCurrDevices();
        if (getPrinter().isConnected() && devices != null) {
            var item = new DeviceItem();
            item.name = devices.getBlueName();
            item.mac = devices.getMacAddress();
            item.connected = true;
            deviceItemList.add(item);
            updateNeeded = true;
        }
        if (updateNeeded) onDeviceListChanged();
        // The receiver is registered before the scan starts so that no ACTION_FOUND broadcast
        // arrives unheard.
        registerBluetoothReceiver();
        adapter.startDiscovery();
    }

    @ReactMethod
    public void cancelDiscovery() {
        TLog.logi(null, TAG, "cancelDiscovery");
        var adapter = getBluetoothAdapter();
        if (adapter == null) {
            return;
        }
        adapter.cancelDiscovery();
        // Discovery finishing on its own does not unregister the receiver. It stays registered
        // until this call or until the React context goes.
        unregisterBluetoothReceiver();
    }

    @ReactMethod
    public void connect(ReadableMap map) {
        var name = map.getString(KEY_NAME);
        var mac = map.getString(KEY_MAC);
        TLog.logi(null, TAG, "connect, name = " + name + ", mac = " + mac);
        getPrinter().connectByBluetooth(name, mac);
    }

    @ReactMethod
    public void disconnect() {
        TLog.logi(null, TAG, "disconnect");
        getPrinter().close();
    }

    @ReactMethod
    public void getPrinterConnectStatus(Promise promise) {
        // The status is read synchronously; changes arriving later come through statusListener
        // instead.
        promise.resolve(getPrinter().getConnectStatus().value());
    }

    @ReactMethod
    public void getPrinterRunningStatus(Promise promise) {
        // The promise is resolved from the printer's callback, so resolution may happen after this
        // method returns.
        getPrinter().getRunningStatus(status -> promise.resolve(status.value()));
    }

    @ReactMethod
    public void printLabel(ReadableArray data, Promise promise) {
        // If any element is not a string, getList returns only the elements read before it, so a
        // partial label may be printed.
        List<String> list = getList(data, String.class);
        TLog.logi(null, TAG, "printLabel: " + String.join("|", list));
        getPrinter().printLabel(list, promise::resolve);
    }

    private void registerBluetoothReceiver() {
        if (!isRegistered) {
            isRegistered = true;
            TLog.logi(null, TAG, "registerBluetoothReceiver");
            var intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
            getContext().registerReceiver(bluetoothReceiver, intentFilter);
        }
    }

    private void unregisterBluetoothReceiver() {
        if (isRegistered) {
            isRegistered = false;
            TLog.logi(null, TAG, "unregisterBluetoothReceiver");
            getContext().unregisterReceiver(bluetoothReceiver);
        }
    }

    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            var action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                onBluetoothDeviceFound(intent);

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                TLog.logi(TAG, "onReceive", "DISCOVERY_FINISHED");

            }
        }
    };

    private synchronized void onBluetoothDeviceFound(Intent intent) {
        var device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // Devices without a name are never listed, even when they have a MAC address.
        if (device == null || device.getName() == null) {
            return;
        }
        String mac = device.getAddress();
        short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) 0);
        DeviceItem target = null;
        for (var item : deviceItemList) {
            // Entries are matched by MAC, so repeated broadcasts for one device update its rssi
            // instead of adding duplicates.
            if (item.mac.equals(mac)) {
                target = item;
                break;
            }
        }
        if (target == null) {
            target = new DeviceItem();
            target.name = device.getName();
            target.mac = mac;
            target.rssi = rssi;
            deviceItemList.add(target);
        } else {
            target.rssi = rssi;
        }
        var devices = getPrinter().getCurrDevices();
        // Only the printer's current device can be marked connected. Every other entry is set to
        // false on each broadcast for it.
        if (devices != null && mac.equals(devices.getMacAddress())) {
            target.connected = getPrinter().isConnected();
        } else {
            target.connected = false;
        }

        // Connected devices first, then by descending signal strength
        Collections.sort(deviceItemList, (it1, it2) -> {
            if (it1.connected && it2.connected) {
                // For example, connected A at -70, and unconnected B at -40 and C at -60, sort as
                // A, B, C. The shorts widen to int, so the subtraction cannot overflow.
                return it2.rssi - it1.rssi;
            }
            if (it1.connected) {
                return -1;
            }
            if (it2.connected) {
                return 1;
            }
            return it2.rssi - it1.rssi;
        });

        onDeviceListChanged();
    }

    private synchronized void onDeviceListChanged() {
        // A fresh snapshot of name, MAC and connected state is built on each call, because the
        // list keeps changing after emission.
        WritableArray array = Arguments.createArray();
        for (var it : deviceItemList) {
            WritableMap map = Arguments.createMap();
            map.putString(KEY_NAME, it.name);
            map.putString(KEY_MAC, it.mac);
            map.putBoolean(KEY_CONNECTED, it.connected);
            array.pushMap(map);
        }
        emitEvent(EVENT_DEVICE_LIST_CHANGED, array);
    }

    private final Printer.OnConnectStatusListener statusListener = status -> {
        emitEvent(EVENT_CONNECT_STATUS_CHANGED, status.value());
        if (status == Printer.ConnectStatus.DISCONNECTED || status == Printer.ConnectStatus.FAILURE) {
            // Inside a lambda, this is the enclosing PrinterModule, so this takes the same lock as
            // the synchronized methods that change deviceItemList.
            synchronized (this) {
                for (var it : deviceItemList) {
                    it.connected = false;
                }
                onDeviceListChanged();
            }
        }
    };

    private BluetoothAdapter getBluetoothAdapter() {
        if (bluetoothAdapter == null) {
            // When Bluetooth is unsupported this stays null and the lookup is repeated on each
            // call.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return bluetoothAdapter;
    }

    private Printer getPrinter() {
        if (printer == null) {
            printer = Printer.getInstance();
            // The listener is attached only on the first access, so status events reach JavaScript
            // only after some bridge method has touched the printer.
            printer.setOnConnectStatusListener(statusListener);
        }
        return printer;
    }

    /** The receiver goes with the React context, whether or not JavaScript cancelled discovery. */
    @Override
    public void invalidate() {
        unregisterBluetoothReceiver();
        super.invalidate();
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
