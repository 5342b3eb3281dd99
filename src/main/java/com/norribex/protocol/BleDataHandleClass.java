package com.norribex.protocol;

import com.velvimex.opencheck.ByteBuffer;

/**
 * Joins the chunks an ICTT gauge notifies into whole frames. Every ICTT frame, in both directions,
 * is laid out as:
 * <pre>
 *   byte 0          kind: 0xA1 measurement, 0xA2 address, 0xA3 logger group, 0xA4 logger end
 *                   (from the gauge); 0xB2 address order, 0xB3 logger order (to the gauge)
 *   byte 1          length of the whole frame (4 to 128)
 *   bytes 2..n-3    body of the kind
 *   bytes n-2, n-1  16-bit sum of all bytes before them, high byte first
 * </pre>
 * Bytes that cannot start a frame (an unknown kind or a bad length) are dropped one at a time
 * until a frame start is found.
 */
public class BleDataHandleClass {

    private static final int MAX_LEN = 128;
    private static BleDataHandleClass instance;

    private final ByteBuffer buffer = new ByteBuffer();
    private BluetoothDataCallback callback;

    public static synchronized BleDataHandleClass getInstance() {
        if (instance == null) {
            instance = new BleDataHandleClass();
        }
        return instance;
    }

    public void setOnBluetoothDataCallback(BluetoothDataCallback callback) {
        this.callback = callback;
    }

    /** Adds one chunk; each frame it completes goes to onCompleteBytes. */
    public synchronized void AddBytes(byte[] chunk) {
        buffer.append(chunk);
        byte[] b = buffer.getBytes();
        int i = 0;
        while (i < b.length) {
            int kind = b[i] & 0xFF;
            if (kind < 0xA1 || kind > 0xA4) {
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
            byte[] frame = new byte[len];
            System.arraycopy(b, i, frame, 0, len);
            i += len;
            if (callback != null) {
                callback.onCompleteBytes(frame);
            }
        }
        buffer.reset();
        if (i < b.length) {
            byte[] rest = new byte[b.length - i];
            System.arraycopy(b, i, rest, 0, rest.length);
            buffer.append(rest);
        }
    }

    public interface BluetoothDataCallback {
        void onCompleteBytes(byte[] datas);
    }
}
