package com.norribex.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * One logger group: kind 0xA3, body byte 0 the group number, then three bytes a point: the point
 * number and the value as a signed 16-bit number of tenths (high byte first). A group with no
 * points marks the end of the records.
 */
public class ICTTLogObj extends BaseIcttDataObj {

    private final int groupNum;
    private final int dataByteSize;
    private final List<LoggerData> dataBeans = new ArrayList<>();

    public ICTTLogObj(byte[] frame) {
        setDataObjMode(DataObjMode.ICTTDataLoggerObjMode);
        groupNum = frame[2] & 0xFF;
        dataByteSize = frame.length - 5;
        for (int i = 3; i + 2 < frame.length - 2; i += 3) {
            short tenths = (short) (((frame[i + 1] & 0xFF) << 8) | (frame[i + 2] & 0xFF));
            dataBeans.add(new LoggerData(frame[i] & 0xFF, tenths / 10f));
        }
    }

    public int getGroupNum() {
        return groupNum;
    }

    public int getDataByteSize() {
        return dataByteSize;
    }

    public List<LoggerData> getDataBeans() {
        return dataBeans;
    }
}
