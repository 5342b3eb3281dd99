package com.velvimex.opencheck;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * The RFCOMM (serial port profile) link to a DF5000 paint-thickness gauge. It connects on its own
 * thread, reads on another, and reports to the handler given by FilmDataUtil.
 *
 * Frame layout, both directions:
 * <pre>
 *   byte 0      0xAA  header
 *   byte 1      LEN   length of the whole frame, header and check included (4 to 64)
 *   byte 2      CMD   0x7F serial, 0x01 one reading, 0x02 end of readings
 *   bytes 3..   payload, LEN - 4 bytes
 *   last byte   check: all LEN bytes XORed together give 0xFF
 * </pre>
 * Once the link is up, the gauge's Bluetooth name goes out as MSG_DEVICE_NAME, which makes
 * FilmDataUtil send the serial request AA 05 7F 01 2E; the data request is whatever
 * FilmDataUtil.requestCmd holds.
 * Replies: 0x7F carries the serial in ASCII (MSG_DEVICE_NAME); 0x01 carries the one-based part
 * index in its first payload byte and the value in ASCII after it, possibly empty (MSG_READ with
 * {index as two hex digits, value}); 0x02 has no payload (MSG_READ_OVER). A frame may arrive split
 * over several reads. A bad length or check drops the header byte and the search goes on from the
 * next 0xAA.
 */
public class DF5000Service {

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int HEAD = 0xAA;
    private static final int MAX_LEN = 64;
    private static final int CMD_SERIAL = 0x7F;
    private static final int CMD_READING = 0x01;
    private static final int CMD_END = 0x02;

    // Message numbers FilmDataUtil handles.
    private static final int MSG_DEVICE_NAME = 1005;
    private static final int MSG_READ = 1007;
    private static final int MSG_READ_OVER = 1008;
    private static final int MSG_DEVICE_CONNECTING = 1009;
    private static final int MSG_CONNECTION_LOST = 1010;
    private static final int MSG_CONNECTION_FAIL = 1011;

    /** True while a data request is out; readings count only then. Cleared by the end frame and a lost link. */
    public static volatile boolean hasRequestCmd;

    private final Handler handler;
    private volatile int state = STATE_NONE;
    private volatile BluetoothSocket socket;
    private OutputStream out;
    private String mac;
    private byte[] pending = new byte[0];

    public DF5000Service(Context context, Handler handler) {
        this.handler = handler;
    }

    public int getState() {
        return state;
    }

    /** Drops any earlier link and connects to the gauge; the result comes back as a message. */
    public synchronized void connect(final BluetoothDevice device) {
        stop();
        state = STATE_CONNECTING;
        mac = device.getAddress();
        send(MSG_DEVICE_CONNECTING, device.getName());
        new Thread("DF5000-connect") {
            @Override
            public void run() {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) adapter.cancelDiscovery();
                BluetoothSocket s = null;
                try {
                    s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    s.connect();
                    InputStream in = s.getInputStream();
                    synchronized (DF5000Service.this) {
                        socket = s;
                        out = s.getOutputStream();
                        pending = new byte[0];
                        state = STATE_CONNECTED;
                    }
                    send(MSG_DEVICE_NAME, device.getName());
                    readLoop(s, in);
                } catch (IOException e) {
                    closeQuietly(s);
                    state = STATE_NONE;
                    send(MSG_CONNECTION_FAIL, null);
                }
            }
        }.start();
    }

    private void readLoop(BluetoothSocket s, InputStream in) {
        byte[] buf = new byte[256];
        try {
            int n;
            while ((n = in.read(buf)) > 0) {
                onBytes(Arrays.copyOf(buf, n));
            }
        } catch (IOException ignored) {
            // the link dropped
        }
        if (socket == s) {
            stop();
            send(MSG_CONNECTION_LOST, null);
        }
    }

    /** Sends bytes to the gauge; does nothing without a link. */
    public void write(byte[] data) {
        OutputStream o = out;
        if (state != STATE_CONNECTED || o == null) return;
        if (data.length > 2 && (data[2] & 0xFF) != CMD_SERIAL) hasRequestCmd = true;
        try {
            o.write(data);
            o.flush();
        } catch (IOException e) {
            stop();
            send(MSG_CONNECTION_LOST, null);
        }
    }

    /** Closes the link; no message follows. */
    public synchronized void stop() {
        BluetoothSocket s = socket;
        socket = null;
        out = null;
        state = STATE_NONE;
        closeQuietly(s);
    }

    private void closeQuietly(BluetoothSocket s) {
        if (s == null) return;
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** Joins the bytes to what is left over and hands on each whole frame found. */
    void onBytes(byte[] bytes) {
        byte[] b = Arrays.copyOf(pending, pending.length + bytes.length);
        System.arraycopy(bytes, 0, b, pending.length, bytes.length);
        int i = 0;
        while (i < b.length) {
            if ((b[i] & 0xFF) != HEAD) {
                i++;
                continue;
            }
            if (i + 1 >= b.length) break;
            int len = b[i + 1] & 0xFF;
            if (len < 4 || len > MAX_LEN) {
                i++;
                continue;
            }
            if (i + len > b.length) break;
            int x = 0;
            for (int k = i; k < i + len; k++) x ^= b[k] & 0xFF;
            if (x != 0xFF) {
                i++;
                continue;
            }
            onFrame(b[i + 2] & 0xFF, Arrays.copyOfRange(b, i + 3, i + len - 1));
            i += len;
        }
        pending = Arrays.copyOfRange(b, i, b.length);
    }

    private void onFrame(int cmd, byte[] payload) {
        if (cmd == CMD_SERIAL) {
            send(MSG_DEVICE_NAME, ascii(payload, 0));
        } else if (cmd == CMD_READING && hasRequestCmd && payload.length > 0) {
            String index = String.format("%02X", payload[0] & 0xFF);
            handler.obtainMessage(MSG_READ, new String[]{index, ascii(payload, 1)}).sendToTarget();
        } else if (cmd == CMD_END && hasRequestCmd) {
            hasRequestCmd = false;
            handler.sendEmptyMessage(MSG_READ_OVER);
        }
    }

    private static String ascii(byte[] b, int from) {
        return new String(b, from, b.length - from, StandardCharsets.US_ASCII).trim();
    }

    private void send(int what, String name) {
        Message msg = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putString("device_name", name);
        data.putString("mac", mac);
        msg.setData(data);
        msg.sendToTarget();
    }
}
