// Stand-in for the Gprinter SDK's BluetoothPort: an RFCOMM (serial port profile) socket to the
// printer's MAC through Android's Bluetooth API, reporting to the devices' CallbackListener.
package com.gprinter.io;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.gprinter.bean.PrinterDevices;
import com.gprinter.utils.CallbackListener;
import com.gprinter.utils.Command;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.Vector;

public class BluetoothPort extends PortManager {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final long STATUS_TIMEOUT_MS = 3000;

    private final PrinterDevices devices;
    private BluetoothSocket socket;
    private InputStream input;
    private OutputStream output;

    public BluetoothPort(PrinterDevices devices) {
        this.devices = devices;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean openPort() {
        CallbackListener listener = devices.getCallbackListener();
        listener.onConnecting();
        BluetoothSocket s = null;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !adapter.isEnabled()) {
                listener.onFailure();
                return false;
            }
            s = adapter.getRemoteDevice(devices.getMacAddress()).createRfcommSocketToServiceRecord(SPP_UUID);
            s.connect();
            input = s.getInputStream();
            output = s.getOutputStream();
            socket = s;
        } catch (Exception e) {
            closeQuietly(s);
            input = null;
            output = null;
            listener.onFailure();
            return false;
        }
        listener.onSuccess(devices);
        return true;
    }

    @Override
    public boolean closePort() {
        if (socket == null) {
            return false;
        }
        closeQuietly(input);
        closeQuietly(output);
        closeQuietly(socket);
        socket = null;
        input = null;
        output = null;
        devices.getCallbackListener().onDisconnect();
        return true;
    }

    @Override
    public boolean writeDataImmediately(Vector<Byte> data) throws IOException {
        if (output == null) {
            return false;
        }
        byte[] bytes = new byte[data.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = data.get(i);
        }
        output.write(bytes);
        output.flush();
        return true;
    }

    @Override
    public Command getCommand() {
        return devices.getCommand();
    }

    @Override
    public int getPrinterStatus(Command command) throws IOException {
        if (output == null) {
            throw new IOException("port not open");
        }
        // TSC real-time status query ESC ! ?
        output.write(new byte[]{0x1B, 0x21, 0x3F});
        output.flush();
        long deadline = System.nanoTime() + STATUS_TIMEOUT_MS * 1_000_000L;
        while (input.available() == 0) {
            if (System.nanoTime() > deadline) {
                throw new IOException("no status answer within " + STATUS_TIMEOUT_MS + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("interrupted waiting for status", e);
            }
        }
        int b = input.read();
        if (b < 0) {
            throw new IOException("port closed");
        }
        // Status byte bits: 0x04 paper out -> -2, else 0x01 head/cover open -> -3, else 0x80
        // (overheat/other error) -> -4; 0x00 -> 0 ready, exactly 0x20 printing -> 1; any other
        // value (jam 0x02, ribbon 0x08, pause 0x10, mixes) -> -1.
        if (b == 0) {
            return 0;
        } else if ((b & 0x04) != 0) {
            return -2;
        } else if ((b & 0x01) != 0) {
            return -3;
        } else if ((b & 0x80) != 0) {
            return -4;
        } else if (b == 0x20) {
            return 1;
        }
        return -1;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
