/*
 * Robolectric tests that drive the connection services against a TestProbe and check their
 * effects: bytes written to the probe, broadcasts sent, services started or stopped, screens and
 * toasts, and computed time estimates. setUp resets the phone and takes the fresh
 * CookerStateManager, which tests use to set targets and read temperatures. Each step sends an
 * intent or a notification, then idles or advances the main looper so that receivers and delayed
 * resend or estimate work run before the assertions. ControlConnService2 is tested as the starter
 * of HrServiceBt004_new; HrServiceBt004 and HrServiceBt004_old are tested for their own command
 * codes and estimate rules.
 */
package com.spark.grillngo.service;

import static android.os.Looper.getMainLooper;
import static com.spark.grillngo.TestProbe.ADDRESS;
import static com.spark.grillngo.TestProbe.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.widget.TextView;

import com.spark.grillngo.GrillnGoDataActivity;
import com.spark.grillngo.NotificationDialog;
import com.spark.grillngo.R;
import com.spark.grillngo.TestProbe;
import com.spark.grillngo.device.CookerStateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ProbeLinkTest {
    private static final String DISCOVERED = "com.spark.grillngo.service.ACTION_GATT_SERVICES_DISCOVERED";
    private Application app;
    private CookerStateManager cooker;

    @Before
    public void setUp() {
        app = (Application) TestProbe.phone();
        // Taken after TestProbe.phone() cleared the singleton, so every test works with a new
        // instance.
        cooker = CookerStateManager.getInstance();
    }

    private <T extends BaseService> T start(Class<T> type) {
        Intent intent = new Intent(app, type).putExtra("com.spark.grillngo.DEVICE_ADDRESS", ADDRESS);
        // create() plus startCommand(flags 0, startId 1) must have opened bluetoothGatt, since
        // TestProbe reads it straight away.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    private TestProbe connect(BaseService service) throws InterruptedException {
        TestProbe probe = new TestProbe(service);
        probe.connect();
        return probe;
    }

    private void idle(int seconds) {
        // Advances the main looper's clock, so delayed runnables due within that time fire; the
        // tests step readings 30 s apart this way.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private boolean broadcast(String action) {
        // The shadow keeps every broadcast sent during the test, so this is true if any earlier
        // one matched, not only the latest.
        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        for (Intent intent : intents) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private void setData(int meatType, int maturity) {
        // The temperatures are always 63 °C and 145 °F; only meat type and maturity vary, and in
        // the written command they show up as bytes 2 and 4 (63 and 145).
        app.sendBroadcast(new Intent("com.spark.grillngo.service.conn.SET_DATA")
                .putExtra("HrServiceBt004_new.TEMP_C_EXTRA", 63).putExtra("HrServiceBt004_new.TEMP_F_EXTRA", 145)
                .putExtra("HrServiceBt004_new.MEAT_TYPE_EXTRA", meatType)
                .putExtra("HrServiceBt004_new.MATURITY_LEVEL_EXTRA", maturity));
        // Lets the service's receiver handle the broadcast and write to the probe before callers
        // read getLatestWrittenBytes.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void connectOrderStartsTheLinkWhichReconnectsAfterADrop() throws Exception {
        // The control service listens for the connect order and starts HrServiceBt004_new; the
        // test then builds that service from the recorded start intent.
        Robolectric.buildService(ControlConnService2.class).create().startCommand(0, 1);
        app.sendBroadcast(TestProbe.connectOrder(ADDRESS));
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(HrServiceBt004_new.class.getName(), started.getComponent().getClassName());
        HrServiceBt004_new service = Robolectric.buildService(HrServiceBt004_new.class, started).create().startCommand(0, 1).get();

        TestProbe probe = connect(service);
        // State 2 after discovery and 0 after a disconnection are the values this test fixes for
        // BaseConnService.connectionState.
        assertEquals(2, BaseConnService.connectionState);
        assertTrue(broadcast(DISCOVERED));
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                probe.notify.getDescriptor(UUID.fromString(BaseConnService.CLIENT_CONFIG_UUID)).getValue());

        probe.shadow.notifyDisconnection(ADDRESS);
        assertEquals(0, BaseConnService.connectionState);
        assertTrue(broadcast("com.spark.grillngo.service.ACTION_GATT_DISCONNECTED"));
        // Two seconds is enough for the service to reconnect, which it shows by replacing
        // bluetoothGatt with a new object.
        idle(2);
        assertNotNull(service.bluetoothGatt);
        assertNotSame(probe.gatt, service.bluetoothGatt);

        // Bluetooth turning off must stop the link service.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(getMainLooper()).idle();
        assertEquals(HrServiceBt004_new.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void bluetoothOnStartsTheLinkWithTheSavedAddressOnly() {
        Robolectric.buildService(ControlConnService2.class).create().startCommand(0, 1);
        Intent on = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON);
        app.sendBroadcast(on);
        shadowOf(getMainLooper()).idle();
        // With no saved address, Bluetooth coming on starts nothing.
        assertNull(shadowOf(app).getNextStartedService());

        TestProbe.saveAddress(app, ADDRESS);
        app.sendBroadcast(on);
        shadowOf(getMainLooper()).idle();
        assertEquals(ADDRESS, shadowOf(app).getNextStartedService().getStringExtra("com.spark.grillngo.DEVICE_ADDRESS"));
    }

    @Test
    public void aDeviceWithoutTheProbeServiceIsNotSupported() throws Exception {
        HrServiceBt004_new service = start(HrServiceBt004_new.class);
        service.bluetoothGatt.connect();
        // A service with a random UUID stands for a device without the probe service, so no
        // discovery broadcast may follow.
        shadowOf(service.bluetoothGatt).addDiscoverableService(new BluetoothGattService(UUID.randomUUID(), 0));
        service.bluetoothGatt.discoverServices();
        assertFalse(broadcast(DISCOVERED));
    }

    @Test
    public void aNotificationBecomesTheReadingAndTheEstimateShows() throws Exception {
        cooker.setTargetTemp(200);
        TestProbe probe = connect(start(HrServiceBt004_new.class));
        GrillnGoDataActivity screen = Robolectric.buildActivity(GrillnGoDataActivity.class).setup().get();

        // With a zero first byte, the second byte 0x4B makes the reading 75.
        probe.notifyBytes(0x00, 0x4B);
        assertEquals(75, cooker.getCurrentTemp());
        assertEquals("75°", ((TextView) screen.findViewById(R.id.current_tv)).getText().toString());

        idle(30);
        probe.notifyBytes(0x00, 0x4E);
        idle(30);
        probe.notifyBytes(0x00, 0x4E);
        // a rise of 3 in 30 s leaves 122 degrees: 1220 s
        assertEquals("0:20:20", ((TextView) screen.findViewById(R.id.estimated_time_tv)).getText().toString());
    }

    @Test
    public void theScreenSendsTheCookSettingsToTheProbe() throws Exception {
        TestProbe probe = connect(start(HrServiceBt004_new.class));
        Intent beefMediumRare = new Intent(app, GrillnGoDataActivity.class).putExtra("com.spark.grillngo.MEATTYPE_EXTRA", 2)
                .putExtra("com.spark.grillngo.COOKTABLE_EXTRA", 2).putExtra("com.spark.grillngo.CHANGE_EXTRA", true);
        // The extras for meat 2, table 2 and a change make the screen send its settings during
        // setup.
        GrillnGoDataActivity screen = Robolectric.buildActivity(GrillnGoDataActivity.class, beefMediumRare).setup().get();
        shadowOf(getMainLooper()).idle();
        // Bytes 2 and 4 carry 63 and 145, and bytes 5 and 6 carry the code 0x0FA6.
        assertArrayEquals(bytes(0x41, 0x00, 0x3F, 0x00, 0x91, 0x0F, 0xA6), probe.shadow.getLatestWrittenBytes());

        // The value is emptied first, so an empty value afterwards proves that the out-of-range
        // target of 351 was never written.
        probe.write.setValue(new byte[0]);
        cooker.setTargetTemp(351);
        screen.sendTempData();
        shadowOf(getMainLooper()).idle();
        assertEquals("Temperature range error, please reset!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, probe.write.getValue().length);
    }

    @Test
    public void readingTheTargetRaisesTheAlarmOncePerCrossing() throws Exception {
        cooker.setTargetTemp(70);
        TestProbe probe = connect(start(HrServiceBt004_new.class));
        // Target 70: the reading of 72 starts NotificationDialog; 73 stays above the target and
        // starts nothing; falling to 60 re-arms the alarm, so 71 starts it again.
        probe.notifyBytes(0x00, 72);
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationDialog.class.getName(), alarm.getComponent().getClassName());
        probe.notifyBytes(0x00, 73);
        assertNull(shadowOf(app).getNextStartedActivity());
        probe.notifyBytes(0x00, 60);
        probe.notifyBytes(0x00, 71);
        assertNotNull(shadowOf(app).getNextStartedActivity());

        ActivityController<NotificationDialog> dialog = Robolectric.buildActivity(NotificationDialog.class, alarm).setup();
        // Tapping anywhere on the dialog layout closes it.
        dialog.get().findViewById(R.id.dialog_layout).performClick();
        assertTrue(dialog.get().isFinishing());
    }

    @Test
    public void forgetStopsTheServiceAndADropIsNotReconnected() throws Exception {
        HrServiceBt004_new service = start(HrServiceBt004_new.class);
        TestProbe probe = connect(service);
        // The connection runs for 45 s before the forget order, so the stop happens on a live
        // link.
        idle(45);
        app.sendBroadcast(new Intent("com.spark.grillngo.service.conn.ORDER_FORGET"));
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());

        probe.shadow.notifyDisconnection(ADDRESS);
        // A full minute after the drop, bluetoothGatt is still null, so a forgotten probe is not
        // reconnected.
        idle(60);
        assertNull(service.bluetoothGatt);
    }

    @Test
    public void oadModeWritesTheStartCommandToTheOadCharacteristic() throws Exception {
        HrServiceBt004_new service = start(HrServiceBt004_new.class);
        TestProbe probe = connect(service);
        app.sendBroadcast(new Intent("com.spark.grillngo.service.conn.SET_OAD_MODE"));
        shadowOf(getMainLooper()).idle();
        // OAD mode writes the single start byte 0x71 to the OAD characteristic, not to the write
        // characteristic.
        assertArrayEquals(bytes(0x71), probe.oad.getValue());
        assertArrayEquals(bytes(0x71), probe.shadow.getLatestWrittenBytes());

        service.sendOadCommand("OAD", service.buildCommand(0x71), true);
        // Emptying the OAD value means that finding 0x71 again after 3 s can only come from the
        // resend.
        probe.oad.setValue(new byte[0]);
        idle(3);
        assertArrayEquals("an unanswered OAD command is resent to the OAD characteristic", bytes(0x71), probe.oad.getValue());
        assertNull(probe.write.getValue());
    }

    @Test
    public void theOtherProtocolServicesTakeOrdersAndEstimateByTheirRules() throws Exception {
        cooker.setTargetTemp(100);
        HrServiceBt004 hr = start(HrServiceBt004.class);
        TestProbe probe = connect(hr);
        setData(1, 2);
        // HrServiceBt004 sends the same layout as the current protocol; meat 1 with maturity 2
        // gives code 0x0FA3.
        assertArrayEquals(bytes(0x41, 0x00, 63, 0x00, 145, 0x0F, 0xA3), probe.shadow.getLatestWrittenBytes());
        probe.notifyBytes(0x00, 50);
        idle(30);
        probe.notifyBytes(0x00, 56);
        idle(30);
        // 6 degrees in 30 s, 44 to go
        assertEquals(220, hr.estiTime);
        // A reading of 110 is above the target of 100, which sets the estimate to 0.
        probe.notifyBytes(0x00, 110);
        idle(30);
        assertEquals("a rise past the target", 0, hr.estiTime);
        app.sendBroadcast(new Intent("com.spark.grillngo.service.conn.ORDER_FORGET"));
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(hr).isStoppedBySelf());
        // Called by hand because isStoppedBySelf only records the stop, so the first service's
        // lifecycle is ended before the second one starts.
        hr.onDestroy();

        // The old protocol estimates toward the regular oven temperature of 150, not toward the
        // target.
        cooker.setRegularOvenTemp(150);
        HrServiceBt004_old old = start(HrServiceBt004_old.class);
        probe = connect(old);
        setData(5, 2);
        assertArrayEquals(bytes(0x41, 0x00, 63, 0x00, 145, 0x0F, 0xAD), probe.shadow.getLatestWrittenBytes());
        probe.notifyBytes(0x00, 75);
        idle(30);
        // With only one reading there is no rise yet, so the estimate is at its cap of 359999 s
        // (99:59:59).
        assertEquals(359999, old.estiTime);
        probe.notifyBytes(0x00, 78);
        idle(30);
        // A rise from 75 to 78 in 30 s with 72 degrees left to 150: 72 / 3 × 30 = 720 s.
        assertEquals(720, old.estiTime);
        probe.notifyBytes(0x00, 160);
        idle(30);
        assertEquals("a rise past the oven temperature", 0, old.estiTime);
        // The static estimate is checked directly against the same 359999 cap.
        assertEquals(359999, HrServiceBt004_old.estimateTime(80, 78, 150), 0);
        app.sendBroadcast(new Intent("com.spark.grillngo.service.conn.ORDER_FORGET"));
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(old).isStoppedBySelf());
    }

    @Test
    public void estimateBranchesOfTheCurrentProtocol() {
        HrServiceBt004_new service = start(HrServiceBt004_new.class);
        // The task runs synchronously here, outside the looper, so each branch can be set up
        // through the service's fields.
        NewServiceEstimateTask task = new NewServiceEstimateTask(service);
        cooker.setTargetTemp(100);
        service.preTempC = 50;
        service.currentTempC = 53;
        task.run();
        assertEquals("rise: 3 in 30 s, 47 to go", 470, service.estiTime);
        task.run();
        // The asserted values show that a run moves currentTempC into preTempC and lengthens the
        // interval: the same rise of 3 now counts over 60 s, so 47 / 3 × 60 = 940.
        assertEquals("flat: the rise spread over 60 s", 940, service.estiTime);
        service.currentTempC = 51;
        task.run();
        // A fall keeps the rate of 3 per 60 s: 49 degrees left gives 980.
        assertEquals("fall: the last rate stays", 980, service.estiTime);
        service.currentTempC = 51;
        service.intervalTime = 7200;
        task.run();
        // An interval of 7200 s without a rise hits the cap.
        assertEquals("two hours without a rise", 359999, service.estiTime);
        service.currentTempC = 100;
        service.preTempC = 100;
        task.run();
        assertEquals("at the target", 0, service.estiTime);
        service.currentTempC = 99;
        service.preTempC = 100;
        cooker.setTargetTemp(90);
        task.run();
        assertEquals("falling above the target", 0, service.estiTime);
        service.currentTempC = 105;
        task.run();
        assertEquals("rising past the target", 0, service.estiTime);
    }

    @Test
    public void meatCodesOfTheSettingsCommand() throws Exception {
        TestProbe probe = connect(start(HrServiceBt004_new.class));
        // Each case is {meat type, maturity, expected code}. Several pairs, such as (1,3), (3,1)
        // and (6,0), give 4000.
        int[][] cases = {{0, 0, 4000}, {1, 0, 4001}, {1, 3, 4000}, {2, 3, 4007}, {3, 0, 4008}, {3, 1, 4000},
                {4, 1, 4010}, {5, 2, 4013}, {6, 0, 4000}};
        for (int[] c : cases) {
            setData(c[0], c[1]);
            byte[] written = probe.shadow.getLatestWrittenBytes();
            // The code is bytes 5 and 6 read high byte first, with each byte masked to 0–255.
            assertEquals("meat " + c[0] + " maturity " + c[1], c[2], ((written[5] & 0xFF) << 8) | (written[6] & 0xFF));
        }
    }

    @Test
    public void settingsAreResentUntilTheProbeReplies() throws Exception {
        TestProbe probe = connect(start(HrServiceBt004_new.class));
        setData(2, 1);
        probe.write.setValue(new byte[0]);
        idle(3);
        // With no reply after 3 s, the same seven bytes are written again.
        assertArrayEquals(bytes(0x41, 0x00, 63, 0x00, 145, 0x0F, 0xA5), probe.write.getValue());
        // Any notification counts as the probe's reply and stops further resends, which the empty
        // value after 10 s confirms.
        probe.notifyBytes(0x00, 40);
        probe.write.setValue(new byte[0]);
        idle(10);
        assertEquals(0, probe.write.getValue().length);
    }

    @Test
    public void aFailingWriteIsRetriedThenDroppedWithoutResend() throws Exception {
        TestProbe probe = connect(start(HrServiceBt004_new.class));
        // A result of 1 makes the shadow report writes as failed, although the characteristic
        // value is still set, as the next assertion shows.
        probe.shadow.setWriteCharacteristicResult(1);
        setData(2, 1);
        assertEquals(7, probe.write.getValue().length);
        probe.write.setValue(new byte[0]);
        // Writes succeed again, yet nothing is written in the next 10 s, so the failed send is not
        // resent.
        probe.shadow.setWriteCharacteristicResult(0);
        idle(10);
        assertEquals(0, probe.write.getValue().length);
    }
}
