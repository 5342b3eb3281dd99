/*
 * Tests the frame parsing of a meter protocol: ICTTObj reads a measurement frame,
 * BleDataHandleClass joins byte chunks into whole frames and passes each to its callback, and
 * BleMeterDataClass turns frames into address, group, end-of-log and measurement objects according
 * to their first byte. Both classes are singletons, so setUp registers callbacks into this
 * instance's lists before each test. In the frames below the second byte equals the frame's
 * length, and a bad checksum or unknown first byte gives no object.
 */
package com.norribex.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IcttProtocolTest {

    private final List<byte[]> frames = new ArrayList<>();
    private final List<BaseIcttDataObj> objects = new ArrayList<>();

    @Before
    public void setUp() {
        BleDataHandleClass.getInstance().setOnBluetoothDataCallback(frames::add);
        BleMeterDataClass.getInstance().setOnDataCallback(objects::add);
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        // Each int keeps only its low 8 bits, so 0xA1 becomes the byte -95.
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    /** Measurement: year 22 batch 7 (0x00E3), number 7, value 0x80C8, checksum over bytes 0 to 8. */
    private static final byte[] NFE = bytes(0xA1, 0x0B, 0x00, 0xE3, 0x00, 0x07, 0x00, 0x80, 0xC8, 0x02, 0xDE);
    /**
     * FE differs from NFE only in byte 7 and in the last byte; the test expects the same 20.0 with
     * the type changed to FE.
     */
    private static final byte[] FE = bytes(0xA1, 0x0B, 0x00, 0xE3, 0x00, 0x07, 0x00, 0x00, 0xC8, 0x02, 0x5E);
    private static final byte[] ADDRESS = bytes(0xA2, 0x08, '0', '0', '1', '2', 0x01, 0x6D);
    /** Group 3: point 1 at 12.9 (129 tenths), point 2 at -0.5 (0xFFFB). */
    private static final byte[] GROUP = bytes(0xA3, 0x0B, 0x03, 0x01, 0x00, 0x81, 0x02, 0xFF, 0xFB, 0x03, 0x2F);
    private static final byte[] END = bytes(0xA4, 0x04, 0x00, 0xA8);

    @Test
    public void measurementFrameGivesTypeValueNumberYearAndBatch() {
        ICTTObj nfe = new ICTTObj(NFE);
        assertEquals(BaseIcttDataObj.DataObjMode.ICTTObjMode, nfe.getDataObjMode());
        assertEquals("NFE", nfe.getType());
        assertEquals(20.0f, nfe.getResult(), 0f);
        assertEquals(7, nfe.getIntNo());
        assertEquals(22, nfe.getYear());
        assertEquals(7, nfe.getBatch());

        ICTTObj fe = new ICTTObj(FE);
        assertEquals("FE", fe.getType());
        assertEquals(20.0f, fe.getResult(), 0f);
    }

    @Test
    public void emptyFrameOrBadChecksumKeepsTheDefaults() {
        byte[] bad = NFE.clone();
        bad[10]++;
        // Neither an empty array nor a bad checksum throws from the constructor; both leave null
        // type and mode and a 0 result.
        for (ICTTObj obj : new ICTTObj[]{new ICTTObj(new byte[0]), new ICTTObj(bad)}) {
            assertNull(obj.getType());
            assertNull(obj.getDataObjMode());
            assertEquals(0f, obj.getResult(), 0f);
        }
    }

    @Test
    public void chunksAreJoinedIntoWholeFramesAndNoiseIsSkipped() {
        BleDataHandleClass handler = BleDataHandleClass.getInstance();
        // The leading 0x00 and the 0xA3 0x02 pair are skipped as noise; ADDRESS starts at 0xA2 but
        // is still incomplete, so nothing is passed on yet.
        handler.AddBytes(bytes(0x00, 0xA3, 0x02, 0xA2, 0x08, '0'));
        assertTrue(frames.isEmpty());
        // This chunk completes ADDRESS and begins END with 0xA4; the next one completes END,
        // giving two frames in order.
        handler.AddBytes(bytes('0', '1', '2', 0x01, 0x6D, 0xA4));
        handler.AddBytes(bytes(0x04, 0x00, 0xA8));

        assertEquals(2, frames.size());
        assertArrayEquals(ADDRESS, frames.get(0));
        assertArrayEquals(END, frames.get(1));
    }

    @Test
    public void framesBecomeTheObjectsOfTheirKind() {
        BleMeterDataClass meter = BleMeterDataClass.getInstance();
        meter.LoadData(ADDRESS);
        meter.LoadData(GROUP);
        meter.LoadData(END);
        meter.LoadData(NFE);

        assertEquals("0012", ((ICTTAddressObj) objects.get(0)).getAddStr());
        ICTTLogObj group = (ICTTLogObj) objects.get(1);
        assertEquals(3, group.getGroupNum());
        // Six data bytes for the two points, and -0.5 shows the second value is read as a signed
        // 16-bit number.
        assertEquals(6, group.getDataByteSize());
        assertEquals(2, group.getDataBeans().get(1).getNum());
        assertEquals(Arrays.asList(12.9f, -0.5f),
                Arrays.asList(group.getDataBeans().get(0).getValue(), group.getDataBeans().get(1).getValue()));
        assertEquals(BaseIcttDataObj.DataObjMode.ICTTDataLoggerEndObjMode, objects.get(2).getDataObjMode());
        assertEquals("NFE", ((ICTTObj) objects.get(3)).getType());
    }

    @Test
    public void unknownOrBrokenFramesGiveNothing() {
        BleMeterDataClass meter = BleMeterDataClass.getInstance();
        byte[] badSum = GROUP.clone();
        // Changes a data byte of GROUP, so the checksum no longer matches its content.
        badSum[4]++;
        meter.LoadData(bytes(0xA9, 0x04, 0x00, 0xAD));
        meter.LoadData(badSum);
        // A six-byte group frame, ADDRESS cut to seven of its eight bytes and a five-byte A1 frame
        // all give no object, as do the unknown 0xA9 frame and the bad sum above.
        meter.LoadData(bytes(0xA3, 0x06, 0x01, 0x01, 0x00, 0xAB));
        meter.LoadData(Arrays.copyOf(ADDRESS, 7));
        meter.LoadData(bytes(0xA1, 0x05, 0x00, 0x00, 0xA6));

        assertTrue(objects.isEmpty());
    }
}
