/*
 * Tests PrinterModule through the calls JavaScript makes, with Robolectric's Bluetooth shadows
 * acting as the adapter, the discovery broadcasts and the printer socket. A test calls module
 * methods and settles their promises through call. It injects found devices through found, and
 * reads what the module sent to JavaScriptSide back as strings through statuses and lastList.
 * setUp grants the Bluetooth permissions, turns the adapter on and clears recorded events, so a
 * test sees only its own events. tearDown stops discovery and disconnects, then makes one status
 * call so the close finishes before the next test.
 */
package com.prilefen.youpin.react.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.prilefen.youpin.TestPromise;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import reactnative.jvm.JavaScriptSide;

/** Job 10: JavaScript drives the label printer; Robolectric's Bluetooth shadows play radio and printer. */
@RunWith(RobolectricTestRunner.class)
public class PrinterModuleTest {
    private static final String MAC = "DC:0D:30:00:00:01";
    private PrinterModule module;

    @Before
    public void setUp() {
        // Both runtime permissions are granted so the module's connect and scan calls are not
        // refused for want of them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        module = JavaScriptSide.module(PrinterModule.class);
        // statuses() and lastList() read this shared record, so events left by earlier tests are
        // dropped first.
        JavaScriptSide.clearEvents();
    }

    @After
    public void tearDown() throws Exception {
        module.cancelDiscovery();
        module.disconnect();
        call("getPrinterRunningStatus"); // waits for the close
    }

    @Test
    public void javascriptConnectsPrintsAndListsPrinter() throws Exception {
        BluetoothSocket socket = device(MAC, "GP").createRfcommSocketToServiceRecord(UUID.randomUUID());
        module.connect(JavaOnlyMap.of("name", "GP", "mac", MAC));
        // The entry "bad" has no colon, yet the promise resolves true, so a bad entry is skipped
        // rather than failing the job.
        assertEquals(true, call("printLabel", "SIZE:60,40", "GAP:2", "TEXT:10,20,货号A1", "BARCODE:10,60,80,ABC123", "bad"));
        // Connect status events in order: 1 first, then 2 once connected. The other tests see 3
        // for a refused socket and 0 after a disconnect.
        assertEquals("[1, 2]", statuses());
        assertEquals(2, call("getPrinterConnectStatus"));

        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        // The Chinese text only matches if the module encoded it in GB18030.
        String label = new String(bytes, Charset.forName("GB18030"));
        // Worked mapping: "SIZE:60,40" becomes "SIZE 60 mm,40 mm" and "GAP:2" becomes "GAP 2 mm,0
        // mm". TEXT gains the TSS24.BF2 font, rotation 0, scale 1,1 and quotes, and BARCODE gains
        // type 128 and fixed fields around height 80. contains() allows other commands before and
        // after this block.
        assertTrue(label, label.contains("CLS\r\nSIZE 60 mm,40 mm\r\nGAP 2 mm,0 mm\r\nTEXT 10,20,\"TSS24.BF2\",0,1,1,\"货号A1\"\r\n"
                + "BARCODE 10,60,\"128\",80,0,0,2,2,\"ABC123\"\r\nPRINT 1,1\r\n"));
        // A single PRINT means all entries went out as one label, not one label per entry.
        assertEquals(label.indexOf("PRINT"), label.lastIndexOf("PRINT"));

        module.startDiscovery();
        // Starting discovery lists the connected printer at once, before any broadcast arrives.
        assertEquals("[GP:true]", lastList());
        found("AA:00:00:00:00:02", "Other", -40);
        found(MAC, "GP", -70);
        // GP stays first although its -70 is weaker than Other's -40, so the connected device
        // sorts ahead of signal order. Finding GP again adds no second entry.
        assertEquals("[GP:true, Other:false]", lastList());
    }

    @Test
    public void bluetoothOffOrAbsentIsNotEnabled() throws Exception {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertEquals(false, call("isBluetoothEnabled"));
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertEquals(false, call("isBluetoothEnabled"));
        BluetoothAdapter.getDefaultAdapter().enable();
        assertEquals(true, call("isBluetoothEnabled"));
    }

    @Test
    public void discoveryListsNamedDevicesBySignal() {
        module.startDiscovery();
        found("AA:00:00:00:00:01", "A", -60);
        found("AA:00:00:00:00:02", "B", -30);
        // A device with no name never enters the list, even with the strongest signal, -10.
        found("AA:00:00:00:00:03", null, -10);
        found("AA:00:00:00:00:04", "C", -90);
        // Named devices sort strongest first: B at -30, A at -60, C at -90.
        assertEquals("[B:false, A:false, C:false]", lastList());
        found("AA:00:00:00:00:01", "A", -20);
        // A seen again at -20 replaces its -60 entry rather than being listed twice, and moves to
        // the front.
        assertEquals("[A:false, B:false, C:false]", lastList());
        assertEquals(4, JavaScriptSide.events("OnBluetoothDeviceListChanged").size());

        module.cancelDiscovery();
        found("AA:00:00:00:00:05", "D", -10);
        module.startDiscovery();
        found("AA:00:00:00:00:04", "C", -90);
        // The restarted discovery starts from an empty list: only C, found after the restart,
        // appears, and D, found while cancelled, never does.
        assertEquals("[C:false]", lastList());
    }

    /**
     * Races startDiscovery, looping on its own thread, against 500 found broadcasts on the test
     * thread. The test passes only if the looping thread throws nothing.
     */
    @Test
    public void discoveryRestartedOnTheModuleThreadWhileDevicesAreFound() throws Exception {
        List<Throwable> failures = new ArrayList<>();
        AtomicBoolean finding = new AtomicBoolean(true);
        Thread moduleThread = new Thread(() -> {
            while (finding.get()) {
                module.startDiscovery();
            }
        });
        // An exception on another thread does not fail JUnit by itself, so it is collected here.
        // join() makes the list visible to the test thread before the assert.
        moduleThread.setUncaughtExceptionHandler((thread, e) -> failures.add(e));
        moduleThread.start();
        try {
            for (int i = 0; i < 500; i++) {
                // Eight addresses and names repeat as i % 8. The signal is (-i) % 90, so i = 95
                // gives -5, and every value lies between -89 and 0.
                found("AA:00:00:00:00:0" + i % 8, "D" + i % 8, -i % 90);
            }
        } finally {
            // Inside finally, the loop stops and the thread is joined even if a broadcast throws.
            finding.set(false);
            moduleThread.join();
        }
        assertEquals("[]", failures.toString());
    }

    @Test
    public void refusedSocketFailsAndClearsConnectedMarks() throws Exception {
        BluetoothSocket socket = device(MAC, "GP").createRfcommSocketToServiceRecord(UUID.randomUUID());
        // The socket's connect throws this exception, so the module's connect fails.
        shadowOf(socket).setConnectException(new IOException("refused"));
        socket.close();
        // The printer is discovered first, so the list has a GP entry whose connected mark must
        // stay false after the failure.
        module.startDiscovery();
        found(MAC, "GP", -50);
        module.connect(JavaOnlyMap.of("name", "GP", "mac", MAC));
        assertEquals(false, call("printLabel", "SIZE:60,40"));
        assertEquals("[1, 3]", statuses());
        assertEquals(3, call("getPrinterConnectStatus"));
        assertEquals("[GP:false]", lastList());
    }

    @Test
    public void printerAnswersAndMissingPort() throws Exception {
        BluetoothSocket socket = device(MAC, "GP").createRfcommSocketToServiceRecord(UUID.randomUUID());
        module.connect(JavaOnlyMap.of("name", "GP", "mac", MAC));
        // "GAP:two" is not a number, which fails the whole label: the promise resolves false and
        // no byte reaches the socket.
        assertEquals(false, call("printLabel", "SIZE:60,40", "GAP:two"));
        assertEquals(0, shadowOf(socket).getOutputStreamSink().available());
        // Each pair is a byte the printer sends and the running status expected for it. 0x05 holds
        // both the 0x04 and 0x01 bits yet gives 4, so 0x04 takes precedence over 0x01.
        int[][] answers = {{0x00, 0}, {0x20, 2}, {0x04, 4}, {0x05, 4}, {0x01, 5}, {0x80, 6}, {0x02, 1}};
        for (int[] answer : answers) {
            shadowOf(socket).getInputStreamFeeder().write(answer[0]);
            assertEquals("byte " + answer[0], answer[1], call("getPrinterRunningStatus"));
        }

        module.disconnect();
        // After a disconnect the running status is 3 with no printer byte, printing fails and the
        // connect status is 0.
        assertEquals(3, call("getPrinterRunningStatus"));
        assertEquals(false, call("printLabel", "SIZE:60,40"));
        assertEquals(0, call("getPrinterConnectStatus"));
        assertEquals("[1, 2, 0]", statuses());
    }

    /**
     * Calls one module method with a fresh promise and returns its value once settled. Any name
     * other than the three status calls goes to printLabel with labels as entries, and the status
     * calls ignore labels. The test fails if await returns unsettled.
     */
    private Object call(String method, String... labels) throws Exception {
        TestPromise promise = new TestPromise();
        switch (method) {
            case "isBluetoothEnabled": module.isBluetoothEnabled(promise); break;
            case "getPrinterConnectStatus": module.getPrinterConnectStatus(promise); break;
            case "getPrinterRunningStatus": module.getPrinterRunningStatus(promise); break;
            // The cast passes the labels as the varargs array itself, one element per label.
            default: module.printLabel(JavaOnlyArray.of((Object[]) labels), promise);
        }
        assertTrue(method, promise.await().isSettled());
        return promise.value;
    }

    private static BluetoothDevice device(String mac, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        return device;
    }

    /**
     * Sends the ACTION_FOUND broadcast that discovery produces. The signal is put as a short
     * because EXTRA_RSSI is a short extra.
     */
    private static void found(String mac, String name, int rssi) {
        Intent intent = new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device(mac, name))
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Running the main looper lets the module's receiver handle the broadcast before found
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String statuses() {
        List<Object> values = new ArrayList<>();
        for (JavaScriptSide.Event event : JavaScriptSide.events("OnPrinterConnectStatusChanged")) {
            values.add(event.data);
        }
        return values.toString();
    }

    /**
     * Renders the latest device-list event as name:connected items, e.g. "[GP:true, Other:false]".
     * With no list event yet, get(-1) throws.
     */
    private static String lastList() {
        List<JavaScriptSide.Event> lists = JavaScriptSide.events("OnBluetoothDeviceListChanged");
        ReadableArray array = (ReadableArray) lists.get(lists.size() - 1).data;
        List<String> items = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            items.add(array.getMap(i).getString("name") + ":" + array.getMap(i).getBoolean("connected"));
        }
        return items.toString();
    }
}
