package com.norribex.protocol;

import java.nio.charset.StandardCharsets;

/**
 * The gauge's answer to the address order: kind 0xA2, the body is the device address in ASCII,
 * e.g. "0012". BluetoothLeService puts it into the logger order.
 */
public class ICTTAddressObj extends BaseIcttDataObj {

    private final String addStr;

    public ICTTAddressObj(byte[] frame) {
        setDataObjMode(DataObjMode.ICTTAddressObjMode);
        addStr = new String(frame, 2, frame.length - 4, StandardCharsets.US_ASCII).trim();
    }

    public String getAddStr() {
        return addStr;
    }
}
