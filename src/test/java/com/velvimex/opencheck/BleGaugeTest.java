/*
 * Robolectric tests of DeviceCheckCore with gauge types 1, 2 and 3 over shadow Bluetooth LE. setUp
 * binds a real BluetoothLeService instance to the application, so the core's bindService receives
 * it. connect scans, picks the gauge in the device dialog and simulates a GATT connection that
 * exposes a service with notify and write characteristics. The tests drive each exchange by
 * notifying bytes through gaugeSends and reading the last bytes the core wrote. They then check
 * the events recorded by GaugeTestSupport.Events, the progress dialog and the disconnection.
 */
package com.velvimex.opencheck;

import static com.velvimex.opencheck.GaugeTestSupport.clickRow;
import static com.velvimex.opencheck.GaugeTestSupport.gauge;
import static com.velvimex.opencheck.GaugeTestSupport.hostActivity;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.norribex.protocol.BleUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

/** DeviceCheckCore with device types 1 to 3 against shadow Bluetooth LE gauges. */
@RunWith(RobolectricTestRunner.class)
public class BleGaugeTest {

    private static final String ADDRESS = "C0:11:22:33:44:55";
    /**
     * The gauge must have a name to be listed; the unnamed device in the scan test is left out.
     */
    private static final String NAME = "GAUGE-LE";

    private Activity activity;
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;
    private final GaugeTestSupport.Events events = new GaugeTestSupport.Events();
    private final DeviceCheckCore core = DeviceCheckCore.getDeviceCheckCore();

    @Before
    public void setUp() {
        activity = hostActivity();
        adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        // Binding BluetoothLeService returns this service's binder, so the core talks to the
        // service in the same process. With onServiceDisconnected turned off for unbind, unbinding
        // does not call back into the core.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, BluetoothLeService.class), service.onBind(null));
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    @After
    public void tearDown() {
        // The core comes from getDeviceCheckCore rather than being built per test, so its
        // receivers are unregistered after each test.
        core.unrigsterRevicer(activity);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static UUID uuid(String shortId) {
        // Expands a 16-bit id into the Bluetooth base UUID; for example, "fff0" becomes
        // 0000fff0-0000-1000-8000-00805f9b34fb.
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    /** Scans with the given type, picks the gauge, and lets it connect with its GATT service. */
    private void connect(int type, String serviceId, String notifyId, String writeId) {
        // The device is unbonded and reported once at RSSI -40. Clicking its row 0 in the dialog
        // starts the connection.
        BluetoothDevice device = gauge(ADDRESS, NAME, BluetoothDevice.BOND_NONE);
        core.setDeviceType(type).onCallBackListener(activity, events);
        core.scanBlueToothDevice(activity);
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -40, new byte[0]);
        idle();
        clickRow(ShadowDialog.getLatestDialog(), R.id.new_devices, 0);
        idle();

        BluetoothGattService service = new BluetoothGattService(uuid(serviceId), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        int notifyProperties = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        // When notify and write share one id, as the ffe1 gauges do, a single characteristic
        // carries both properties. Otherwise a separate write characteristic is added.
        if (notifyId.equals(writeId)) notifyProperties |= BluetoothGattCharacteristic.PROPERTY_WRITE;
        notify = new BluetoothGattCharacteristic(uuid(notifyId), notifyProperties, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(notify);
        if (!notifyId.equals(writeId)) {
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid(writeId),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        // The GATT opened by the row click is the device's first. Services are added before the
        // connected state, so discovery after connecting finds them.
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
    }

    /** The gauge notifies these bytes. */
    private void gaugeSends(byte[] bytes) {
        notify.setValue(bytes);
        // Sets the value and calls onCharacteristicChanged directly, as a real notification would,
        // then idles so that posted work runs.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, bytes);
        idle();
    }

    private byte[] written() {
        return shadowOf(gatt).getLatestWrittenBytes();
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        // Keeps only the low byte of each int, so values such as 0xD8 and 0xB6 fit.
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    /** An ICTT logger group: group number, then point number and tenths for each point. */
    private static byte[] group(int group, int... pointsAndTenths) {
        // The body is a one-byte group number, then three bytes per point: the point number and
        // its tenths as big-endian 16 bits. For example, group(1, 1, 129, 2, 150) gives the body
        // 1, 1, 0, 129, 2, 0, 150, which BleUtil.frame wraps with command 0xA3.
        byte[] body = new byte[1 + pointsAndTenths.length / 2 * 3];
        body[0] = (byte) group;
        for (int i = 0; i < pointsAndTenths.length; i += 2) {
            int at = 1 + i / 2 * 3;
            body[at] = (byte) pointsAndTenths[i];
            body[at + 1] = (byte) (pointsAndTenths[i + 1] >> 8);
            body[at + 2] = (byte) pointsAndTenths[i + 1];
        }
        return BleUtil.frame(0xA3, body);
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * In the handshake, getData writes an empty 0xB2 frame and the gauge answers 0xA2 with its
     * ASCII address. The core replies 0xB3 with that address followed by bytes 1 and 29. Splitting
     * the answer over two notifications checks that the core joins a frame that arrives in pieces.
     */
    private void connectLoggerAndAnswerAddress() {
        connect(1, "fff0", "fff1", "fff2");
        core.getData();
        assertArrayEquals(BleUtil.frame(0xB2, new byte[0]), written());
        byte[] address = BleUtil.frame(0xA2, ascii("0012"));
        gaugeSends(Arrays.copyOfRange(address, 0, 3));
        gaugeSends(Arrays.copyOfRange(address, 3, address.length));
        assertArrayEquals(BleUtil.frame(0xB3, bytes('0', '0', '1', '2', 1, 29)), written());
    }

    @Test
    public void leScanListsNamedGaugesOnceForTenSeconds() {
        BluetoothDevice device = gauge(ADDRESS, NAME, BluetoothDevice.BOND_NONE);
        BluetoothDevice unnamed = gauge("C0:11:22:33:44:66", null, BluetoothDevice.BOND_NONE);
        core.setDeviceType(1).onCallBackListener(activity, events);
        core.scanBlueToothDevice(activity);
        // Two reports of the same named device add one row, and the unnamed device adds none. The
        // scan lasts ten seconds, so at 9999 ms it is still running and finish has not been
        // reported.
        BluetoothAdapter.LeScanCallback callback = shadowOf(adapter).getSingleLeScanCallback();
        callback.onLeScan(device, -40, new byte[0]);
        callback.onLeScan(device, -40, new byte[0]);
        callback.onLeScan(unnamed, -60, new byte[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9999));

        Device5000CTDialog dialog = (Device5000CTDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, dialog.getmNewDevicesArrayAdapter().getCount());
        assertEquals(NAME + "\n" + ADDRESS, dialog.getmNewDevicesArrayAdapter().getItem(0));
        assertFalse(events.list.toString().contains("finish"));

        // One more millisecond ends the scan: the LE callback is removed, finish reports the
        // listed rows and the progress bar is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        assertEquals("finish [" + NAME + "\n" + ADDRESS + "]", events.list.get(events.list.size() - 1));
        assertEquals(View.GONE, dialog.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void loggerSendsGroupsUntilAnEmptyOne() {
        connectLoggerAndAnswerAddress();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // The expected events show each tenths value divided by ten and truncated: 129 gives 12,
        // 210 gives 21, and -5, sent as 0xFFFB, gives 0. Progress counts one step per group.
        gaugeSends(group(1, 1, 129, 2, 150));
        gaugeSends(group(2, 1, -5, 2, 203, 3, 210));
        gaugeSends(group(3, 1, 300));
        assertEquals(3, progress.getProgress());
        // An empty group ends the read. The progress dialog closes, the GATT disconnects and the
        // service binding is released.
        gaugeSends(group(4));

        assertFalse(progress.isShowing());
        assertFalse(shadowOf(gatt).isConnected());
        assertEquals(Arrays.asList("connecting " + NAME + " " + ADDRESS, "connected " + NAME + " " + ADDRESS,
                "read [1, 12,15, 2]", "read [2, 0,20,21, 3]", "read [3, 30, 1]", "readOver"),
                events.list.subList(events.list.size() - 6, events.list.size()));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void loggerWithNoRecordsSaysTheReadFailed() {
        connectLoggerAndAnswerAddress();
        // When the first group has no points, readOver is still reported, and a failure toast is
        // shown.
        gaugeSends(group(1));

        assertTrue(events.has("readOver"));
        assertEquals("数据采集失败!请重试!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggerEndObjectEndsTheRead() {
        connectLoggerAndAnswerAddress();
        gaugeSends(group(1, 1, 100));
        // An empty 0xA4 frame also ends the read, after the groups received so far and with a
        // disconnect.
        gaugeSends(BleUtil.frame(0xA4, new byte[0]));

        assertTrue(events.has("read [1, 10, 1]"));
        assertTrue(events.has("readOver"));
        assertFalse(shadowOf(gatt).isConnected());
    }

    @Test
    public void octGaugeSendsTextGroupsUntilCarEnd() {
        connect(2, "ffe0", "ffe1", "ffe1");
        core.getData();
        // Type 2 talks in ASCII. $GETCAR# starts the read, $CARSTART# opens it, and # ends each
        // group even when the group is split across notifications. "12.7,nan,,-3#" reads as
        // 12,0,0,0, so the decimal part is dropped, and nan, empty and negative fields become 0. A
        // trailing CR LF is ignored, and $CAREND# closes the read.
        assertArrayEquals(ascii("$GETCAR#"), written());

        gaugeSends(ascii("$CARSTART#"));
        gaugeSends(ascii("12.7,nan,"));
        gaugeSends(ascii(",-3#"));
        gaugeSends(ascii("45,46#\r\n"));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, progress.getProgress());
        gaugeSends(ascii("$CAREND#"));

        assertFalse(progress.isShowing());
        assertEquals(Arrays.asList("read [1, 12,0,0,0, null]", "read [2, 45,46, null]", "readOver"),
                events.list.subList(events.list.size() - 3, events.list.size()));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void octGaugeInMultiModeReadsEachBlockAfterItsCount() {
        connect(3, "ffe0", "ffe1", "ffe1");
        core.getData();
        // Type 3 first asks with D8 for block 1, and once the gauge answers, it requests that
        // block with B6. After the two record notifications it asks D8 for block 2, whose two
        // records arrive in one notification. In every message here, the first byte equals the
        // message's length.
        assertArrayEquals(bytes(3, 0xD8, 1), written());

        gaugeSends(bytes(4, 0xD8, 2, 2));
        assertArrayEquals(bytes(3, 0xB6, 1), written());
        gaugeSends(bytes(9, 0xB6, 1, 1, 0, 0x00, 0x04, 0xD2, 0));
        gaugeSends(bytes(9, 0xB6, 1, 2, 0, 0x03, 0x0D, 0x40, 0));
        assertArrayEquals(bytes(3, 0xD8, 2), written());

        gaugeSends(bytes(4, 0xD8, 2, 2));
        assertArrayEquals(bytes(3, 0xB6, 2), written());
        gaugeSends(bytes(16, 0xB6, 2, 1, 0, 0x02, 0x49, 0xF0, 0, 2, 2, 0, 0x00, 0x09, 0xC4, 0));

        assertEquals(Arrays.asList("read [1, 12,0, 1]", "read [2, 1500,25, 2]", "readOver"),
                events.list.subList(events.list.size() - 3, events.list.size()));
        assertFalse(shadowOf(gatt).isConnected());
    }

    @Test
    public void blockCountBelowOneIsALostConnection() {
        connect(3, "ffe0", "ffe1", "ffe1");
        core.getData();
        // A count of 0 is treated as a lost connection: there is no readOver, and the GATT is
        // closed.
        gaugeSends(bytes(4, 0xD8, 0, 0));

        assertTrue(events.has("connectionLost"));
        assertFalse(events.has("readOver"));
        assertFalse(shadowOf(gatt).isConnected());
    }

    @Test
    public void repeatedScanLeavesOneGaugeReceiver() {
        core.setDeviceType(1).onCallBackListener(activity, events);
        core.scanBlueToothDevice(activity);
        core.scanBlueToothDevice(activity);

        // Scanning twice still leaves exactly one receiver for ACTION_GATT_CONNECTED, so the
        // second scan does not register another.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(BluetoothLeService.ACTION_GATT_CONNECTED)).size());
    }

    @Test
    public void secondScanWithinASecondIsIgnored() throws Exception {
        core.setDeviceType(2).onCallBackListener(activity, events);
        core.scanBlueToothDevice(activity);
        // This starts a second scan right after the first. With no device reported, ten seconds
        // give only one notFound and the fixed not-found row, so the second start was ignored.
        core.initBlueTooth(DevicePermission.BLUETOOTH_ENABLE, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(Collections.singletonList("notFound"), events.list);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("未找到设备", ((Device5000CTDialog) dialog).getmNewDevicesArrayAdapter().getItem(0));

        // A real 1.1 s sleep passes the one-second guard, so the next start scans again and
        // reports a second notFound.
        Thread.sleep(1100);
        core.initBlueTooth(DevicePermission.BLUETOOTH_ENABLE, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList("notFound", "notFound"), events.list);
    }
}
