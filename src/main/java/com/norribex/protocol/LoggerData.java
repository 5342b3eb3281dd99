package com.norribex.protocol;

/**
 * One point of a logger group: its number in the group and the reading.
 */
public class LoggerData {

    private final int num;
    private final float value;

    public LoggerData(int num, float value) {
        this.num = num;
        this.value = value;
    }

    public int getNum() {
        return num;
    }

    public float getValue() {
        return value;
    }
}
