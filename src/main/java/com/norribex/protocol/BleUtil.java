package com.norribex.protocol;

/**
 * Byte helpers for ICTT frames.
 */
public class BleUtil {

    /** Bytes as upper-case hex, two digits each: {0x0A, 0xFF} gives "0AFF". */
    public static String dec_hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** Sum of the unsigned bytes from 0 up to, not including, end. */
    public static int sum(byte[] bytes, int end) {
        int sum = 0;
        for (int i = 0; i < end; i++) {
            sum += bytes[i] & 0xFF;
        }
        return sum;
    }

    /**
     * Closes a frame laid out as BleDataHandleClass describes: kind, length, body, then the 16-bit
     * sum of all bytes before it.
     */
    public static byte[] frame(int kind, byte[] body) {
        byte[] f = new byte[body.length + 4];
        f[0] = (byte) kind;
        f[1] = (byte) f.length;
        System.arraycopy(body, 0, f, 2, body.length);
        int sum = sum(f, f.length - 2);
        f[f.length - 2] = (byte) (sum >> 8);
        f[f.length - 1] = (byte) sum;
        return f;
    }
}
