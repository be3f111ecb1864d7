/*
 * Robolectric tests for the probe search screen, the settings screen and the device list. A scan
 * runs on the app's own thread, so scan() polls until a callback is registered, and the tests feed
 * fake adverts into it. A services-discovered broadcast stands in for a finished connection; the
 * tests then check the saved address, the screen started next, finish broadcasts and finishing
 * screens. The main looper is moved forward by whole seconds to test the 20-second scan limit.
 */
package com.spark.grillngo;

import static android.os.Looper.getMainLooper;
import static com.spark.grillngo.TestProbe.ADDRESS;
import static com.spark.grillngo.TestProbe.bytes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.spark.grillngo.scan.ScanDeviceActivity;
import com.spark.grillngo.service.BaseConnService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchAndDevicesTest {
    /**
     * Action and extra strings that the app sends or receives; they have to match the app's
     * constants exactly.
     */
    private static final String DISCOVERED = "com.spark.grillngo.service.ACTION_GATT_SERVICES_DISCOVERED";
    private static final String CONNECT = "com.spark.grillngo.ORDER_CONNECT";
    private static final String FORGET = "com.spark.grillngo.service.conn.ORDER_FORGET";
    private static final String FINISH = "com.spark.grillngo.FINISH_ACTIVITY_ACTION";
    private static final String EXTRA_ADDRESS = "com.spark.grillngo.DEVICE_ADDRESS";
    private static final String OTHER = "11:22:33:44:55:66";
    private Application app;

    @Before
    public void setUp() {
        app = (Application) TestProbe.phone();
        // Granting location and turning both providers on lets the search start without prompts
        // unless a test undoes it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        location(true);
        // These statics live across activity instances, so each test starts with them cleared.
        SettingActivity.isForeground = false;
        SettingActivity.wasConnected = false;
        ConnectActivity.paused = false;
    }

    private void location(boolean on) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    /** Waits for the app's scan thread, then returns the callback it gave the adapter. */
    private static BluetoothAdapter.LeScanCallback scan() throws InterruptedException {
        // Polls at most 200 × 10 ms; getSingleLeScanCallback then expects exactly one registered
        // callback.
        for (int i = 0; i < 200 && !scanning(); i++) {
            Thread.sleep(10);
        }
        return shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
    }

    private static boolean scanning() {
        return !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty();
    }

    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    private static void idle(int seconds) {
        // idle(0) runs only what is already due; larger values move the shadow clock forward,
        // which drives the scan timeouts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private Intent sent(String action) {
        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        // Walks back from the newest broadcast so that the latest match is returned, or null if
        // none was sent.
        for (int i = intents.size() - 1; i >= 0; i--) {
            if (action.equals(intents.get(i).getAction())) {
                return intents.get(i);
            }
        }
        return null;
    }

    private void discovered() {
        app.sendBroadcast(new Intent(DISCOVERED));
        // Idling after the broadcast lets the registered receivers run on the main looper before
        // the test checks the results.
        idle(0);
    }

    private String savedAddress() {
        // Mode 0 is private; null means no probe address is saved.
        return app.getSharedPreferences(TestProbe.PREFS, 0).getString("ConnectedActivity.PREF_ADDRESS", null);
    }

    private String nextScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theSearchConnectsAnNge77AdvertAndOpensTheConnectedScreen() throws Exception {
        ActivityController<SearchingActivity> controller = Robolectric.buildActivity(SearchingActivity.class).setup();
        SearchingActivity screen = controller.get();
        scan();
        // Ten seconds in, a pause stops the scan and resume starts a fresh one. Nineteen more
        // seconds, 29 in all, still finds it running, so the 20-second limit counts from the
        // restart.
        idle(10);
        controller.pause();
        assertFalse(scanning());
        controller.resume();
        BluetoothAdapter.LeScanCallback callback = scan();
        idle(19);
        assertTrue("a scan stopped by a pause starts again, for 20 s", scanning());

        // A matching advert sends a connect with its address and stops the scan before the
        // connection finishes.
        callback.onLeScan(device(ADDRESS, "GrillnGo NGE77"), -60, new byte[0]);
        idle(0);
        assertEquals(ADDRESS, sent(CONNECT).getStringExtra(EXTRA_ADDRESS));
        assertFalse(scanning());

        discovered();
        assertEquals(ADDRESS, savedAddress());
        assertNotNull(sent(FINISH));
        assertEquals(ConnectedActivity.class.getName(), nextScreen());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void searchTakesTheScanRecordNameIgnoresOtherAdvertsAndJustClosesUnderSettings() throws Exception {
        SearchingActivity screen = Robolectric.buildActivity(SearchingActivity.class).setup().get();
        BluetoothAdapter.LeScanCallback callback = scan();
        // None of these three adverts names the probe, so nothing connects and the scan keeps
        // running, even with a null scan record.
        callback.onLeScan(device(OTHER, "Speaker"), -50, new byte[0]);
        callback.onLeScan(ShadowBluetoothDevice.newInstance(OTHER), -50, bytes(0x02, 0x01, 0x06, 0x03, 0x09, 'N', 'G'));
        callback.onLeScan(ShadowBluetoothDevice.newInstance(OTHER), -50, null);
        idle(0);
        assertNull(sent(CONNECT));
        assertTrue(scanning());

        // the name record, then a record longer than the bytes left
        callback.onLeScan(ShadowBluetoothDevice.newInstance(ADDRESS), -50, bytes(0x02, 0x01, 0x06, 0x06, 0x09, 'N', 'G', 'E', '7', '7', 0x1F, 0xFF, 0x00));
        idle(0);
        assertEquals(ADDRESS, sent(CONNECT).getStringExtra(EXTRA_ADDRESS));

        screen.findViewById(R.id.menu_ib).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // With settings open, the connection saves the address and sets wasConnected but starts no
        // screen, and only the search closes.
        Robolectric.buildActivity(SettingActivity.class, settings).setup();
        discovered();
        assertEquals(ADDRESS, savedAddress());
        assertTrue(SettingActivity.wasConnected);
        assertNull(nextScreen());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void searchIgnoresBackStopsAfter20sAndItsButtonForgetsAndLeaves() throws Exception {
        SearchingActivity screen = Robolectric.buildActivity(SearchingActivity.class).setup().get();
        scan();
        // Back is ignored while searching, but after 20 seconds the scan stops on its own.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        idle(20);
        assertFalse(scanning());

        screen.findViewById(R.id.btn_ll).performClick();
        assertNotNull(sent(FORGET));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void searchChecksBluetoothLocationAndPermission() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        location(false);
        SearchingActivity screen = Robolectric.buildActivity(SearchingActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Without location permission no scan starts and permission is requested with code 79;
        // Robolectric records the prompt itself as a started activity, which the next line
        // removes.
        assertEquals(79, request.requestCode);
        assertFalse(scanning());
        shadowOf(screen).getNextStartedActivityForResult(); // the permission prompt

        AlertDialog gps = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.scan_dialog_open_gps), shadowOf(gps).getTitle().toString());
        // Accepting the GPS dialog opens the location settings with request code 32. Granting the
        // permission and sending the result then starts a scan.
        gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(32, settings.requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.onRequestPermissionsResult(79, request.requestedPermissions, new int[] {0});
        assertNotNull(scan());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        SearchingActivity off = Robolectric.buildActivity(SearchingActivity.class).setup().get();
        ShadowActivity.IntentForResult enable = shadowOf(off).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        // With Bluetooth off the screen asks to enable it, and a cancelled answer closes the
        // screen.
        shadowOf(off).receiveResult(enable.intent, Activity.RESULT_CANCELED, null);
        assertTrue(off.isFinishing());
    }

    @Test
    public void settingsDevicesListsAProbeOnceAndATapConnectsAndClosesTheOtherScreens() throws Exception {
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        connect.findViewById(R.id.menu_ib).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        settings.findViewById(R.id.devices_ll).performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        ScanDeviceActivity devices = Robolectric.buildActivity(ScanDeviceActivity.class, request.intent).setup().get();

        BluetoothAdapter.LeScanCallback callback = scan();
        callback.onLeScan(device(ADDRESS, "NGE77"), -60, new byte[0]);
        // A second advert from the same address, even at a different RSSI, leaves one row.
        callback.onLeScan(device(ADDRESS, "NGE77"), -70, new byte[0]);
        idle(0);
        ListView list = devices.findViewById(R.id.scan_lv);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(ADDRESS, sent(CONNECT).getStringExtra(EXTRA_ADDRESS));

        discovered();
        assertEquals(ADDRESS, savedAddress());
        assertTrue(devices.isFinishing());
        // The device screen finishes with 2070, and that result passed to settings sends the
        // finish broadcast, which closes the connect screen beneath it.
        assertEquals(2070, shadowOf(devices).getResultCode());
        shadowOf(settings).receiveResult(request.intent, 2070, shadowOf(devices).getResultIntent());
        idle(0);
        assertNotNull(sent(FINISH));
        assertTrue(connect.isFinishing());

        settings.findViewById(R.id.about_ll).performClick();
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        screen.findViewById(R.id.back_ib).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void devicesSkipTheSavedRepeatedAndOtherAdvertsAndUnbindForgetsTheSavedProbe() throws Exception {
        // The saved address belongs to OTHER, so that probe's advert is left out of the list even
        // though it names a probe.
        TestProbe.saveAddress(app, OTHER);
        BaseConnService.connectionState = 2;
        ScanDeviceActivity devices = Robolectric.buildActivity(ScanDeviceActivity.class).setup().get();
        BluetoothAdapter.LeScanCallback callback = scan();
        callback.onLeScan(device(OTHER, "NGE77"), -40, new byte[0]);
        callback.onLeScan(device("22:33:44:55:66:77", "Speaker"), -40, new byte[0]);
        // This advert carries its name only in the scan record, so the row shows that name and its
        // RSSI of -60. The later -30 advert from the same address is dropped as a repeat.
        callback.onLeScan(ShadowBluetoothDevice.newInstance(ADDRESS), -60, bytes(0x06, 0x09, 'N', 'G', 'E', '7', '7'));
        callback.onLeScan(device(ADDRESS, "NGE77 again"), -30, new byte[0]);
        idle(0);

        ListView list = devices.findViewById(R.id.scan_lv);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("NGE77", text(row, R.id.device_name));
        assertEquals("EEFF", text(row, R.id.device_address));
        assertEquals("-60", text(row, R.id.rssi_tv));

        View connected = devices.findViewById(R.id.connected_ll);
        assertEquals(View.VISIBLE, connected.getVisibility());
        // Unbinding sends forget, clears the saved address, sets the state to 0 and hides the
        // connected section.
        devices.findViewById(R.id.unbind_bt).performClick();
        assertNotNull(sent(FORGET));
        assertNull(savedAddress());
        assertEquals(0, BaseConnService.connectionState);
        assertEquals(View.GONE, connected.getVisibility());
    }

    @Test
    public void devicesScanToggleAndTheLatestScanStopsItselfAfter20s() throws Exception {
        ScanDeviceActivity devices = Robolectric.buildActivity(ScanDeviceActivity.class).setup().get();
        Button action = devices.findViewById(R.id.action_cancel_bt);
        scan();
        assertEquals("Stop", action.getText().toString());
        idle(10);
        // At 10 seconds the button stops the scan, and a second press starts a new one. Fifteen
        // seconds later it still runs and five more stop it, so only the latest start's 20 seconds
        // count.
        action.performClick();
        assertEquals("Scan", action.getText().toString());
        assertFalse(scanning());
        action.performClick();
        assertEquals("Stop", action.getText().toString());
        scan();
        idle(15);
        assertTrue(scanning());
        idle(5);
        assertFalse(scanning());
        assertEquals("Scan", action.getText().toString());

        ActivityController<ScanDeviceActivity> denied = Robolectric.buildActivity(ScanDeviceActivity.class).setup();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission is taken away only after setup, so the pause alone is tested.
        denied.pause();
        assertNull("a pause without the permission only stops, it asks for nothing", shadowOf(denied.get()).getNextStartedActivityForResult());
    }

    @Test
    public void settingsBackGoesToTheConnectedOrTheConnectScreen() {
        SettingActivity unlinked = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // When nothing is linked and no connect screen is paused, the menu button opens the
        // connect screen and closes settings.
        unlinked.findViewById(R.id.menu_ib).performClick();
        assertEquals(ConnectActivity.class.getName(), nextScreen());
        assertTrue(unlinked.isFinishing());

        // Pausing a connect screen marks it as still beneath, so back from settings then only
        // finishes; the queue is cleared of whatever that setup started.
        Robolectric.buildActivity(ConnectActivity.class).setup().pause();
        shadowOf(app).clearNextStartedActivities();
        SettingActivity overConnect = Robolectric.buildActivity(SettingActivity.class).setup().get();
        overConnect.onBackPressed();
        assertNull(nextScreen());
        assertTrue(overConnect.isFinishing());

        BaseConnService.connectionState = 2;
        SettingActivity linked = Robolectric.buildActivity(SettingActivity.class).setup().get();
        linked.findViewById(R.id.devices_ll).performClick();
        Intent scan = shadowOf(linked).getNextStartedActivityForResult().intent;
        // A device-list result reporting a connection makes back open the connected screen
        // instead.
        shadowOf(linked).receiveResult(scan, 2070, new Intent().putExtra("ScanDeviceActivity.DEVICE_CONNECT_STATUS", true));
        linked.onBackPressed();
        assertEquals(ConnectedActivity.class.getName(), nextScreen());
        assertTrue(linked.isFinishing());
    }
}
