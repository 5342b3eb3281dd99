/*
 * Shared setup for the gauge tests. hostActivity grants permissions and turns the shadow adapter
 * on before it builds the activity, and gauge configures a shadow remote device. clickRow and
 * waitFor drive the dialog lists and the main looper the way a user and the background link
 * threads would. Events implements the listener by appending one string per callback; the tests
 * compare that list with expected lists or poll it with has.
 */
package com.velvimex.opencheck;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** What the gauge tests share: the host activity, a shadow gauge and a listener that records. */
final class GaugeTestSupport {

    private GaugeTestSupport() {
    }

    /** A plain host activity with Bluetooth on and its permissions granted. */
    static Activity hostActivity() {
        // Granted up front so the core finds these permissions held and makes no runtime request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static BluetoothDevice gauge(String address, String name, int bondState) {
        // The name and bond state are set on the device's shadow so scans and listeners see them.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(bondState);
        return device;
    }

    /** Clicks a row of a list in a dialog, as the user would. */
    static void clickRow(Dialog dialog, int listId, int position) {
        ListView list = dialog.findViewById(listId);
        // getView builds the row as the ListView would, and performItemClick then fires the list's
        // item-click listener, with the position also passed as the id.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    /** Runs the main looper until the condition holds; background threads post to it. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second limit; each pass idles the main looper so that messages posted from
        // background threads run, then sleeps 10 ms to give those threads time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        // A missed event therefore fails at the waiting line as a timeout instead of letting the
        // test go on.
        fail("timed out");
    }

    static class Events implements OnBuleToothDeviceFoundListener {
        /**
         * Synchronized so that appends from callbacks and the polling reads in waitFor do not
         * race.
         */
        final List<String> list = Collections.synchronizedList(new ArrayList<String>());

        boolean has(String event) {
            return list.contains(event);
        }

        @Override
        public void onDeviceFound(List<String> deviceInfos) {
            list.add("found " + deviceInfos);
        }

        @Override
        public void onDeviceFoundFinish(List<String> deviceInfos) {
            list.add("finish " + deviceInfos);
        }

        @Override
        public void onDeviceNotFound() {
            list.add("notFound");
        }

        @Override
        public void onDeviceLost() {
            list.add("lost");
        }

        @Override
        public void connecting(String deviceName, String address) {
            list.add("connecting " + deviceName + " " + address);
        }

        @Override
        public void connected(String deviceName, String address) {
            list.add("connected " + deviceName + " " + address);
        }

        @Override
        public void connectionFail() {
            list.add("connectionFail");
        }

        @Override
        public void connectionLost() {
            list.add("connectionLost");
        }

        @Override
        public void readIng(String[] data) {
            // Copied into a list so the recorded text shows the values, as in "read [9, 125]",
            // instead of the array's identity.
            List<String> copy = new ArrayList<>();
            Collections.addAll(copy, data);
            list.add("read " + copy);
        }

        @Override
        public void readOver() {
            list.add("readOver");
        }
    }
}
