/*
 * Collects appended byte arrays in a fixed 2048-byte array and returns a copy of what has been
 * gathered so far. reset starts over with a fresh, empty array.
 */
package com.velvimex.opencheck;

public class ByteBuffer {

    private int currentIndex;
    private byte[] buffer = new byte[MAX_DATABUF_LEN];
    private static final int MAX_DATABUF_LEN = 2 * 1024;

    public void append(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        int appendDataLen = buffer.length - currentIndex;
        int dataLen = data.length;
        // Only the free space is filled. With 2040 bytes held and 20 appended, 8 are copied and
        // the other 12 are dropped.
        appendDataLen = appendDataLen > dataLen ? dataLen : appendDataLen;
        System.arraycopy(data, 0, buffer, currentIndex, appendDataLen);
        currentIndex += appendDataLen;
    }

    public byte[] getBytes() {
        byte[] value = new byte[currentIndex];
        System.arraycopy(buffer, 0, value, 0, currentIndex);
        return value;
    }

    public void reset() {

        this.buffer = new byte[MAX_DATABUF_LEN];
        this.currentIndex = 0;
    }

}
