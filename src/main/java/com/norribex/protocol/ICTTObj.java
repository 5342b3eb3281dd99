/*
 * Parses a BLE data packet into a reading. The raw bytes become a hex string, and the constructor
 * checks it with bytesBoolean. Only if the checksum holds does it mark the object with ICTTObjMode
 * and read a type flag, a tenth-scaled result, a number and a year/batch pair from fixed hex
 * offsets. A packet that fails the check leaves every field at its default.
 */
package com.norribex.protocol;

import java.math.BigInteger;

public class ICTTObj extends BaseIcttDataObj {

    private String type;
    /**
     * Reading in tenths: the raw value divided by 10.
     */
    private float result;
    private int intNo;
    private int year; // 年份
    private int batch;// 批号

    public ICTTObj(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            String dataBy = BleUtil.dec_hex(bytes);
            // Hex offsets below count characters, two per byte; a failed checksum skips all
            // parsing.
            if (bytesBoolean(dataBy)) {
                this.setDataObjMode(DataObjMode.ICTTObjMode);
                // Hex characters 14–17 (bytes 7 and 8) hold the reading as a 16-bit value, whose
                // binary string only reaches 16 digits when the top bit is set.
                String binaryValueStr = Integer.toBinaryString(Integer.parseInt(
                        dataBy.substring(14, 18), 16));
                if (binaryValueStr.length() > 15) {
                    // NFE: the highest bit is a flag, the lower 15 bits hold the value
                    binaryValueStr = binaryValueStr.substring(1, 16);
                    // Example: 0x8123 drops its flag bit to 0x0123 = 291, giving NFE with result
                    // 29.1.
                    BigInteger binaryValueInt = new BigInteger(binaryValueStr,
                            2);
                    String strValue = binaryValueInt.toString();
                    try {
                        type = "NFE";
                        result = Float.parseFloat(strValue) / 10;
                    } catch (Exception exe) {

                    }
                } else {
                    // FE
                    BigInteger binaryValueInt = new BigInteger(binaryValueStr,
                            2);
                    String strValue = binaryValueInt.toString();
                    try {
                        // Example: 0x00FA = 250 gives FE with result 25.0.
                        result = Float.parseFloat(strValue) / 10;
                        type = "FE";
                    } catch (Exception exe) {

                    }
                }
                // Bytes 4 and 5 carry the number.
                intNo = Integer.parseInt(dataBy.substring(8, 12), 16);
                // Bytes 2 and 3 pack year and batch as year*10+batch, so 211 gives year 21 and
                // batch 1.
                int yearValue = Integer.parseInt(dataBy.substring(4, 8), 16);
                this.year = yearValue / 10;
                this.batch = yearValue % 10;
            }
        }
    }

    /**
     * Checks that the two-byte checksum at hex offset 18 equals the sum of the preceding nine bytes.
     */
    public Boolean bytesBoolean(String dataBy) {
        int lastNumValue = 0;
        int lastNum = 0;
        // Sums the nine bytes at hex offsets 0–16. At offset 18 it reads four hex characters as
        // the stored two-byte checksum and moves i past the end so the loop stops. The string
        // needs at least 22 hex characters or substring throws.
        for (int i = 0; i < 20; i += 2) {
            if (i == 18) {
                int end = i + 2 + 2;
                lastNumValue = Integer.parseInt(dataBy.substring(i, end),
                        16);
                i = end;

            } else {
                lastNumValue = Integer.parseInt(dataBy.substring(i, i + 2), 16);
                lastNum += lastNumValue;
            }
        }
        // A zero sum is rejected, so an all-zero packet never passes.
        if (lastNumValue == lastNum && lastNum != 0) {
            return true;
        } else {
            return false;
        }
    }

    public float getResult() {
        return result;
    }

    public void setResult(float result) {
        this.result = result;
    }

    public int getIntNo() {
        return intNo;
    }

    public void setIntNo(int intNo) {
        this.intNo = intNo;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getBatch() {
        return batch;
    }

    public void setBatch(int batch) {
        this.batch = batch;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
