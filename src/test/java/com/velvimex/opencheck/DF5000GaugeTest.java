/*
 * Drives DeviceCheckCore, set to device type 0, through Robolectric's shadow Bluetooth adapter and
 * an RFCOMM socket whose shadow streams the tests write to and read from as the gauge. Scan tests
 * switch the adapter, send discovery broadcasts and check the device dialog and the recorded
 * listener events. Link tests first go through connectAndRequestData, which connects, answers the
 * serial request and starts a read, then feed frames built by frame and reading into the socket.
 * The last two tests call DF5000Service.onBytes directly and collect what it posts on a recording
 * main-looper Handler. setUp clears two static request fields and tearDown unregisters the core,
 * because the core comes from a static getter and its state could reach the next test.
 */
package com.velvimex.opencheck;

import static com.velvimex.opencheck.GaugeTestSupport.clickRow;
import static com.velvimex.opencheck.GaugeTestSupport.gauge;
import static com.velvimex.opencheck.GaugeTestSupport.hostActivity;
import static com.velvimex.opencheck.GaugeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** DeviceCheckCore with device type 0 against a shadow DF5000 on an RFCOMM socket. */
@RunWith(RobolectricTestRunner.class)
public class DF5000GaugeTest {

    private static final String ADDRESS = "00:11:22:33:44:55";
    /**
     * Hex text of the data request; the tests hand it to the core through FilmDataUtil.requestCmd
     * and expect the same bytes back, upper-cased, on the socket's output.
     */
    private static final String DATA_REQUEST = "aa05010051";

    private Activity activity;
    private BluetoothAdapter adapter;
    private final GaugeTestSupport.Events events = new GaugeTestSupport.Events();
    private final DeviceCheckCore core = DeviceCheckCore.getDeviceCheckCore();

    @Before
    public void setUp() {
        activity = hostActivity();
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Both fields are static, so each test resets them to start with no request command
        // pending.
        FilmDataUtil.requestCmd = null;
        DF5000Service.hasRequestCmd = false;
    }

    @After
    public void tearDown() {
        // Unregistering also stops discovery, as afterUnregisterCallsDoNothingUntilSetDeviceType
        // checks.
        core.unrigsterRevicer(activity);
    }

    /** A frame as DF5000Service lays it out: AA, length, command, payload, check. */
    private static byte[] frame(int cmd, byte... payload) {
        // Four bytes frame the payload: the 0xAA start byte, a length byte holding the whole
        // frame's size, the command byte and a closing check byte, so the total size has to fit in
        // one byte.
        byte[] f = new byte[payload.length + 4];
        f[0] = (byte) 0xAA;
        f[1] = (byte) f.length;
        f[2] = (byte) cmd;
        System.arraycopy(payload, 0, f, 3, payload.length);
        // The check is 0xFF XORed with every earlier byte; for frame(0x02) with no payload the
        // bytes are AA 04 02, AA^04^02 is AC, so the check is 53.
        int x = 0;
        for (int i = 0; i < f.length - 1; i++) x ^= f[i] & 0xFF;
        f[f.length - 1] = (byte) (0xFF ^ x);
        return f;
    }

    /**
     * The payload is the index byte followed by the ASCII value, so reading(0x01, "80") gives AA
     * 07 01 01 38 30 and its check; an empty value leaves a one-byte payload.
     */
    private static byte[] reading(int index, String value) {
        byte[] v = value.getBytes(StandardCharsets.US_ASCII);
        byte[] p = new byte[v.length + 1];
        p[0] = (byte) index;
        System.arraycopy(v, 0, p, 1, v.length);
        return frame(0x01, p);
    }

    private static void send(PipedOutputStream feeder, byte[] bytes) throws IOException {
        feeder.write(bytes);
        feeder.flush();
    }

    /**
     * Takes only what the core has written so far, so each call follows a waitFor on the expected
     * byte count or the hex comes back short.
     */
    private static String drain(PipedInputStream sink) throws IOException {
        byte[] b = new byte[sink.available()];
        sink.read(b);
        return StringHelper.bytesToHexString(b, b.length);
    }

    /**
     * The gauge is the only bonded device, so it becomes row 0 of the paired list that
     * connectAndRequestData clicks.
     */
    private void scanWithBondedGauge() {
        BluetoothDevice device = gauge(ADDRESS, "DF5000-GAUGE", BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        core.setDeviceType(0).onCallBackListener(activity, events);
        core.scanBlueToothDevice(activity);
    }

    private BluetoothSocket gaugeSocket() throws IOException {
        // The tests talk to the core's link through this socket's feeder and sink; closing it
        // first makes the core's connect fail.
        return adapter.getRemoteDevice(ADDRESS).createRfcommSocketToServiceRecord(UUID.randomUUID());
    }

    /** Picks the bonded gauge, answers its serial request and asks for the data. */
    private ProgressDialog connectAndRequestData(PipedOutputStream feeder, PipedInputStream sink) throws Exception {
        scanWithBondedGauge();
        clickRow(ShadowDialog.getLatestDialog(), R.id.paired_devices, 0);
        // This first connected event carries the Bluetooth name; only after the serial frame below
        // does a second one carry the serial.
        waitFor(() -> events.has("connected DF5000-GAUGE " + ADDRESS));
        // After connecting, the core writes a five-byte request first; draining it here lets the
        // data request below be read alone.
        waitFor(() -> sink.available() >= 5);
        assertEquals("AA057F012E", drain(sink));
        // The answer uses command 0x7F with the serial as ASCII, and the core then reports
        // connected again with the serial as the device name.
        send(feeder, frame(0x7F, "DF50001234".getBytes(StandardCharsets.US_ASCII)));
        waitFor(() -> events.has("connected DF50001234 " + ADDRESS));

        // Set before getData, which writes this command; with no link the call only shows a toast.
        FilmDataUtil.requestCmd = DATA_REQUEST;
        core.getData();
        waitFor(() -> sink.available() >= 5);
        assertEquals(DATA_REQUEST.toUpperCase(), drain(sink));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The maximum is the number of entries in the parts array, with one step per reading
        // frame.
        assertEquals(activity.getResources().getStringArray(R.array.parts).length, progress.getMax());
        return progress;
    }

    @Test
    public void bluetoothOffAsksToEnableThenListsBondedAndDiscoveredGauges() {
        shadowOf(adapter).setEnabled(false);
        scanWithBondedGauge();
        // With Bluetooth off, scanning only asks to enable it, using
        // DevicePermission.BLUETOOTH_ENABLE as the request code, and opens no dialog yet.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertEquals(DevicePermission.BLUETOOTH_ENABLE, request.requestCode);
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(adapter).setEnabled(true);
        // Passes the enable result on as the activity would; RESULT_OK opens the device dialog and
        // starts discovery.
        core.initBlueTooth(DevicePermission.BLUETOOTH_ENABLE, Activity.RESULT_OK, null);
        Device5000Dialog dialog = (Device5000Dialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(adapter.isDiscovering());
        TextView title = dialog.findViewById(R.id.progressBarTitle);
        assertEquals("正在查找设备", title.getText().toString());
        // Each row is the name, a newline and the address.
        assertEquals("DF5000-GAUGE\n" + ADDRESS, dialog.getmPairedDevicesArrayAdapter().getItem(0));

        BluetoothDevice other = gauge("66:77:88:99:AA:BB", "DF5000-OTHER", BluetoothDevice.BOND_NONE);
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Broadcasts are delivered on the main looper, so it is idled before the dialog is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("DF5000-OTHER\n66:77:88:99:AA:BB", dialog.getmNewDevicesArrayAdapter().getItem(0));
        assertEquals("选择一个设备连接", title.getText().toString());
        String both = "[DF5000-GAUGE\n" + ADDRESS + ", DF5000-OTHER\n66:77:88:99:AA:BB]";
        // Both found and finish report the full list, bonded gauge first and then the discovered
        // one.
        assertEquals(Arrays.asList("found " + both, "finish " + both), events.list);
    }

    @Test
    public void decliningToTurnBluetoothOnIsNotAskedAgain() {
        shadowOf(adapter).setEnabled(false);
        core.setDeviceType(0).scanBlueToothDevice(activity);
        shadowOf(activity).getNextStartedActivityForResult();
        // RESULT_CANCELED must not start a second enable request.
        core.initBlueTooth(DevicePermission.BLUETOOTH_ENABLE, Activity.RESULT_CANCELED, null);

        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void discoveryEndingWithNothingIsDeviceNotFound() {
        shadowOf(adapter).setBondedDevices(Collections.<BluetoothDevice>emptySet());
        core.setDeviceType(0).onCallBackListener(activity, events);
        core.scanBlueToothDevice(activity);
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();

        // With nothing bonded and nothing discovered, the finish broadcast yields only notFound,
        // not an empty finish list.
        assertEquals(Collections.singletonList("notFound"), events.list);
    }

    @Test
    public void dismissedDeviceListHearsNoMoreGauges() {
        scanWithBondedGauge();
        Device5000Dialog dialog = (Device5000Dialog) ShadowDialog.getLatestDialog();
        // Once dismissed, the dialog must take no further ACTION_FOUND results.
        dialog.dismiss();
        BluetoothDevice other = gauge("66:77:88:99:AA:BB", "DF5000-OTHER", BluetoothDevice.BOND_NONE);
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.getmNewDevicesArrayAdapter().isEmpty());
    }

    @Test
    public void scanEndListReplacesTheNewDevices() {
        scanWithBondedGauge();
        Device5000Dialog dialog = (Device5000Dialog) ShadowDialog.getLatestDialog();
        List<String> found = Collections.singletonList("DF5000-OTHER\n66:77:88:99:AA:BB");
        dialog.updateDataOver(found);
        // Called twice with one list; a count of one shows the list is replaced, not appended to.
        dialog.updateDataOver(found);

        assertEquals(1, dialog.getmNewDevicesArrayAdapter().getCount());
        assertEquals(found.get(0), dialog.getmNewDevicesArrayAdapter().getItem(0));
    }

    @Test
    public void grantedLocationIsNotAskedForAgain() {
        // hostActivity already granted fine location and the Bluetooth permissions; with coarse
        // location added, no runtime request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        core.setDeviceType(0).onCallBackListener(activity, events);

        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(new DevicePermission().isHaveBuleToothPermission(activity));
    }

    @Test
    public void unbondedGaugeChangingConnectionStateIsDeviceLost() {
        scanWithBondedGauge();
        // Same address as the bonded gauge but reported as unbonded, which the core reports as a
        // lost device.
        Intent lost = new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, gauge(ADDRESS, "DF5000-GAUGE", BluetoothDevice.BOND_NONE));
        activity.sendBroadcast(lost);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.has("lost"));
    }

    @Test
    public void bondedGaugeConnectsAnswersSerialAndSendsReadings() throws Exception {
        BluetoothSocket socket = gaugeSocket();
        PipedOutputStream feeder = shadowOf(socket).getInputStreamFeeder();
        PipedInputStream sink = shadowOf(socket).getOutputStreamSink();
        ProgressDialog progress = connectAndRequestData(feeder, sink);

        ByteArrayOutputStream readings = new ByteArrayOutputStream();
        // The core reports each index one lower in decimal: 0x0A becomes 9, 0x01 becomes 0 and
        // 0x03 becomes 2.
        readings.write(reading(0x0A, "125"));
        readings.write(reading(0x01, "80"));
        // An empty value yields no read event yet still advances the progress, so four frames give
        // progress 4.
        readings.write(reading(0x02, ""));
        readings.write(reading(0x03, "95"));
        send(feeder, readings.toByteArray());
        waitFor(() -> events.has("read [2, 95]"));
        assertEquals(4, progress.getProgress());

        // A command 0x02 frame with no payload ends the read: readOver fires and the dialog
        // closes.
        send(feeder, frame(0x02));
        waitFor(() -> events.has("readOver"));
        assertFalse(progress.isShowing());
        // Nothing more is written to the gauge after the data request.
        assertEquals(0, sink.available());
        assertEquals(Arrays.asList("connecting DF5000-GAUGE " + ADDRESS, "connected DF5000-GAUGE " + ADDRESS,
                "connected DF50001234 " + ADDRESS, "read [9, 125]", "read [0, 80]", "read [2, 95]", "readOver"),
                events.list);
    }

    @Test
    public void gaugeDroppingTheLinkMidReadIsConnectionLost() throws Exception {
        BluetoothSocket socket = gaugeSocket();
        PipedOutputStream feeder = shadowOf(socket).getInputStreamFeeder();
        ProgressDialog progress = connectAndRequestData(feeder, shadowOf(socket).getOutputStreamSink());

        send(feeder, reading(0x01, "80"));
        waitFor(() -> events.has("read [0, 80]"));
        // Closing the feeder ends the socket's input stream; the core reports connectionLost,
        // closes the progress dialog and never sends readOver.
        feeder.close();
        waitFor(() -> events.has("connectionLost"));

        assertFalse(progress.isShowing());
        assertFalse(events.has("readOver"));
    }

    @Test
    public void failedConnectIsConnectionFail() throws Exception {
        // The socket is closed before the core can connect, so its connect attempt fails.
        gaugeSocket().close();
        scanWithBondedGauge();
        clickRow(ShadowDialog.getLatestDialog(), R.id.paired_devices, 0);

        waitFor(() -> events.has("connectionFail"));
        assertFalse(events.has("connected DF5000-GAUGE " + ADDRESS));
    }

    @Test
    public void getDataWithoutLinkSaysNotConnected() {
        scanWithBondedGauge();
        FilmDataUtil.requestCmd = DATA_REQUEST;
        core.getData();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("设备未连接，无法采集数据"));
    }

    @Test
    public void afterUnregisterCallsDoNothingUntilSetDeviceType() {
        scanWithBondedGauge();
        Device5000Dialog dialog = (Device5000Dialog) ShadowDialog.getLatestDialog();
        // Unregistering also stops the discovery that the scan started.
        core.unrigsterRevicer(activity);
        assertFalse(adapter.isDiscovering());

        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        dialog.dismiss();
        core.onCallBackListener(activity, events);
        core.scanBlueToothDevice(activity);
        // After unregistering, neither the listener call nor the scan has any effect: no events
        // and no new dialog.
        assertTrue(events.list.isEmpty());
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // Setting the device type again is what makes scanning work again.
        core.setDeviceType(0).onCallBackListener(activity, events);
        core.scanBlueToothDevice(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private final List<Message> messages = new ArrayList<>();
    private final Handler recorder = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copied because the looper recycles the message once handleMessage returns, which
            // would clear its data before the test reads it.
            messages.add(Message.obtain(msg));
        }
    };

    @Test
    public void frameSplitAcrossReadsIsJoined() {
        DF5000Service service = new DF5000Service(activity, recorder);
        byte[] serial = frame(0x7F, "SN42".getBytes(StandardCharsets.US_ASCII));
        // Four bytes hold the header and part of the payload, and the service posts nothing until
        // the rest arrives.
        service.onBytes(Arrays.copyOfRange(serial, 0, 4));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(messages.isEmpty());

        service.onBytes(Arrays.copyOfRange(serial, 4, serial.length));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
        // A 0x7F frame is posted with the serial under the "device_name" key.
        assertEquals("SN42", messages.get(0).getData().getString("device_name"));
    }

    @Test
    public void badLengthAndBadCheckAreSkippedUpToTheNextFrame() throws IOException {
        // Set before the service is built; setUp clears it again for the other tests.
        DF5000Service.hasRequestCmd = true;
        DF5000Service service = new DF5000Service(activity, recorder);
        byte[] badCheck = reading(0x05, "77");
        badCheck[badCheck.length - 1] ^= 1;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Neither AA 02 nor AA 7F starts a frame the service accepts, and the next frame fails its
        // check, so only the 0x0A reading and the 0x02 end frame get through.
        bytes.write(new byte[]{(byte) 0xAA, 0x02, 0x01, (byte) 0xAA, 0x7F, 0x01});
        bytes.write(badCheck);
        bytes.write(reading(0x0A, "125"));
        bytes.write(frame(0x02));
        service.onBytes(bytes.toByteArray());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, messages.size());
        // Unlike the listener events, the index here is still the hex text from the frame, paired
        // with the value.
        assertEquals(Arrays.asList("0A", "125"), Arrays.asList((String[]) messages.get(0).obj));
        // The end frame is posted as a message with this what code rather than as data.
        assertEquals(1008, messages.get(1).what);
    }
}
