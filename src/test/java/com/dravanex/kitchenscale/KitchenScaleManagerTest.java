/*
 * Drives KitchenScaleManager end to end against a scripted BLE scale that runs on Robolectric's
 * Bluetooth shadows, covering scanning, connecting, readings, every settings command and
 * disconnection. One Recorder serves as all four listeners and turns each callback into a string
 * in events, so tests compare exactly what was heard and in what order. The scale posts its
 * connection events, readings and replies to the main looper, so nothing reaches the manager until
 * idle() runs. Commands are refused until the device's first reading has been handled; ready()
 * reaches that state and then clears what it produced. Each command frame is [command, length,
 * value bytes, low byte of the sum of all earlier bytes].
 */
package com.dravanex.kitchenscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import com.dravanex.blecenter.constant.WeightUnitEnum;
import com.dravanex.blecenter.exception.LibResponse;
import com.dravanex.blecenter.model.Operation;
import com.dravanex.kitchenscale.abstaction.listener.KitchenScaleDataListener;
import com.dravanex.kitchenscale.abstaction.listener.KitchenScaleEventListener;
import com.dravanex.kitchenscale.abstaction.listener.KitchenScaleScanListener;
import com.dravanex.kitchenscale.abstaction.listener.KitchenScaleStatusListener;
import com.dravanex.kitchenscale.constant.StandbyTime;
import com.dravanex.kitchenscale.model.KitchenScaleData;
import com.dravanex.kitchenscale.model.KitchenScaleDevice;
import com.dravanex.kitchenscale.standin.StandInKitchenScale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KitchenScaleManagerTest {
    /**
     * Filled by every listener callback in call order. Tests clear it so they can check only the
     * events that follow.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Holds every device the scan reports, kept across scans. connect() takes the newest one.
     */
    private final List<KitchenScaleDevice> appeared = new ArrayList<>();
    private KitchenScaleData lastData;
    private KitchenScaleManager manager;
    private StandInKitchenScale scale;

    /**
     * Casts the response to an enum, so each result is checked by its constant name.
     */
    private static String name(LibResponse response) {
        return ((Enum<?>) response).name();
    }

    private class Recorder implements KitchenScaleScanListener, KitchenScaleStatusListener,
            KitchenScaleDataListener, KitchenScaleEventListener {
        public void onDeviceAppear(KitchenScaleDevice d) { appeared.add(d); }
        public void onConnected(KitchenScaleDevice d) { events.add("connected"); }
        public void onDisconnected(KitchenScaleDevice d) { events.add("disconnected"); }
        public void onConnectFail(KitchenScaleDevice d) { events.add("connectFail"); }
        public void onDeviceAllowInteract(LibResponse r, KitchenScaleDevice d) { events.add("allow " + name(r)); }
        public void onGetMeasureData(KitchenScaleData data, KitchenScaleDevice d) { lastData = data; events.add("data"); }
        public void onSetScaleUnitResult(LibResponse r, KitchenScaleDevice d) { events.add("unit " + name(r)); }
        public void onSetPeelResult(LibResponse r, KitchenScaleDevice d) { events.add("peel " + name(r)); }
        public void onSetPowerOffResult(LibResponse r, KitchenScaleDevice d) { events.add("powerOff " + name(r)); }
        public void onSetStandbyResult(LibResponse r, KitchenScaleDevice d) { events.add("standby " + name(r)); }
        public void onSetMicroMeasureModeResult(LibResponse r, KitchenScaleDevice d) { events.add("micro " + name(r)); }
    }

    @Before
    public void setUp() {
        manager = KitchenScaleManager.getInstance(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        manager.setScanListener(recorder);
        manager.setStatusListener(recorder);
        manager.setDataListener(recorder);
        manager.setEventListener(recorder);
        scale = new StandInKitchenScale("KS-01", "C4:7F:0E:00:00:01");
    }

    /**
     * Runs everything posted to the main looper, which is where the scale delivers connection,
     * reading and reply events.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advertises before startScan, which reports the earlier advert during the call itself. It
     * then connects with no Operation and idles, so connection, service discovery and notification
     * setup all finish. The scale drops any reading sent before notifications are enabled.
     */
    private KitchenScaleDevice connect() {
        scale.advertise(0x1234, true, -60);
        manager.startScan();
        manager.stopScan();
        KitchenScaleDevice device = appeared.get(appeared.size() - 1);
        manager.connect(device, null);
        idle();
        return device;
    }

    /** Connected, first reading answered: the scale takes commands. */
    private KitchenScaleDevice ready() {
        // The first reading makes the manager write its automatic unit command and report allow.
        // Clearing received and events afterwards leaves each test only the frame and events of
        // its own command.
        KitchenScaleDevice device = connect();
        scale.sendReading(0);
        idle();
        scale.received.clear();
        events.clear();
        return device;
    }

    /** Idles, then checks the one frame sent and the events heard. */
    private void assertSent(byte[] frame, String... heard) {
        idle();
        // Exactly one frame must have been written since the last check, so any call rejected
        // before it must have written nothing.
        assertEquals(1, scale.received.size());
        assertArrayEquals(frame, scale.received.remove(0));
        assertEquals(List.of(heard), events);
        events.clear();
    }

    @Test
    public void scanReportsScalesOnly() {
        // Byte 11 of this advert is 0 rather than 0x21, so the manager does not report it.
        new StandInKitchenScale("Phone", "C4:7F:0E:00:00:02").advertise(0x1234, false, -50);
        scale.advertise(0x1234, true, -60);
        manager.startScan();
        assertEquals(1, appeared.size());
        // Model 0x1234 is advertised as bytes 0x12 and 0x34 and printed as internalModel "1234".
        String device = appeared.get(0).toString();
        assertTrue(device, device.contains("\"bluetoothName\": \"KS-01\", \"mac\": \"C4:7F:0E:00:00:01\", "
                + "\"rssi\":-60, \"internalModel\": \"1234\""));
    }

    @Test
    public void connectsAndDisconnects() {
        KitchenScaleDevice device = connect();
        // No idle follows, so the disconnected event arrives before disconnect returns.
        manager.disconnect(device);
        assertEquals(List.of("connected", "disconnected"), events);

        device = ready();
        // When the scale ends the link, the allow state is also cleared, so commands are refused
        // again.
        scale.dropConnection();
        assertEquals(List.of("disconnected"), events);
        assertEquals("DEVICE_NOT_ALLOW_INTERACT", name(manager.setPeel(device)));
    }

    @Test
    public void connectionFailsWhenRefusedOrWithoutTheService() {
        // The scale answers with status 133 and the disconnected state, which gives connectFail
        // with no connected event before it.
        scale.refuseConnection = true;
        connect();
        assertEquals(List.of("connectFail"), events);

        scale.refuseConnection = false;
        // The link comes up but discovery finds only the battery service, so connected is followed
        // by connectFail.
        scale.withoutService = true;
        events.clear();
        connect();
        assertEquals(List.of("connected", "connectFail"), events);
    }

    @Test
    public void readingReachesTheDataListenerAndReplacesSupportInfo() {
        KitchenScaleDevice device = connect();
        // Unit 8 is fl oz. Flags 0x1B include 0x10, so 12.3 is sent as 123 and divided back. Units
        // 0x09 are the g and fl oz bits.
        scale.unit = 8;
        scale.flags = 0x1B;
        scale.supportedUnits = 0x09;
        scale.sendReading(12.3);
        idle();
        assertEquals(12.3, lastData.getWeight(), 0);
        assertEquals(WeightUnitEnum.UNIT_FL_OZ, lastData.getUnit());
        // The negative flag is set, yet the weight stays 12.3, so the sign shows only through
        // isNegative.
        assertTrue(lastData.isSteady() && lastData.isPeel() && lastData.isNegative() && !lastData.isOverload());
        assertEquals(List.of(WeightUnitEnum.UNIT_G, WeightUnitEnum.UNIT_FL_OZ),
                device.getKitchenScaleSupportInfo().getSupportUnitList());

        // The next reading replaces the support info, and a units value of 0 lists all five units.
        scale.supportedUnits = 0;
        scale.sendReading(12.3);
        idle();
        assertEquals(5, device.getKitchenScaleSupportInfo().getSupportUnitList().size());
    }

    @Test
    public void interactionIsAllowedAfterTheFirstReading() {
        KitchenScaleDevice device = connect();
        assertEquals("DEVICE_NOT_ALLOW_INTERACT", name(manager.setPowerOff(device)));
        // Allow is reported on the reply to the unit command. Both readings were queued before
        // that reply, so both data events come first.
        scale.sendReading(123);
        scale.sendReading(123);
        // the automatic unit command is sent once, though both readings came before its reply
        assertSent(new byte[]{19, 4, 1, 24}, "connected", "data", "data", "allow SUCCESS");
        assertTrue(device.isAllowInteract());

        // the automatic command sends the unit the caller connected with, and keeps it
        manager.disconnect(device);
        Operation operation = new Operation();
        operation.setWeightUnit(WeightUnitEnum.UNIT_ML);
        // The same device object is reconnected without a new scan. The disconnect event was never
        // cleared, so it leads the list below.
        manager.connect(device, operation);
        idle();
        scale.sendReading(123);
        assertSent(new byte[]{19, 4, 2, 25}, "disconnected", "connected", "data", "allow SUCCESS");
        assertEquals(WeightUnitEnum.UNIT_ML, operation.getWeightUnit());
    }

    @Test
    public void unitCommandSendsTheUnitBit() {
        // Lists only the g and ml bits, 1 and 2.
        scale.supportedUnits = 0x03;
        KitchenScaleDevice device = ready();
        assertEquals("SUCCESS", name(manager.setScaleUnit(WeightUnitEnum.UNIT_ML, device)));
        assertSent(new byte[]{19, 4, 2, 25}, "unit SUCCESS");
        // a unit the scale does not list is sent as grams
        manager.setScaleUnit(WeightUnitEnum.UNIT_LB_OZ, device);
        assertSent(new byte[]{19, 4, 1, 24}, "unit SUCCESS");
    }

    @Test
    public void tareSendsPeel() {
        KitchenScaleDevice device = ready();
        assertEquals("SUCCESS", name(manager.setPeel(device)));
        // Tare is command 19 with bit 32: 19 + 4 + 32 = 55.
        assertSent(new byte[]{19, 4, 32, 55}, "peel SUCCESS");
    }

    @Test
    public void powerOffSendsPowerOff() {
        KitchenScaleDevice device = ready();
        assertEquals("SUCCESS", name(manager.setPowerOff(device)));
        // After replying to bit 64 the scale drops the link, so disconnected follows the result.
        assertSent(new byte[]{19, 4, 64, 87}, "powerOff SUCCESS", "disconnected");
    }

    @Test
    public void standbyTimeByCode() {
        KitchenScaleDevice device = ready();
        assertEquals("SUCCESS", name(manager.setScaleStandbyTime(StandbyTime.SECOND_210, device)));
        // Command 23 carries the code of the StandbyTime, here 2, not a number of seconds.
        assertSent(new byte[]{23, 4, 2, 29}, "standby SUCCESS");
    }

    @Test
    public void standbyTimeInSeconds() {
        KitchenScaleDevice device = ready();
        // Zero is rejected and nothing is written for it.
        assertEquals("PARAMETER_INVALID", name(manager.setScaleStandbyTimeNew(0, device)));
        assertEquals("SUCCESS", name(manager.setScaleStandbyTimeNew(300, device)));
        // 300 s is sent as 600 half seconds, big-endian: 2 * 256 + 88 = 600. The checksum is 25 +
        // 5 + 2 + 88 = 120.
        assertSent(new byte[]{25, 5, 2, 88, 120}, "standby SUCCESS");
        scale.sendReading(1);
        idle();
        // The next reading carries 600 back, and it is halved to 300.
        assertEquals(300, device.getKitchenScaleSupportInfo().getScaleOverTime());
    }

    @Test
    public void microMeasureMode() {
        KitchenScaleDevice device = ready();
        assertEquals("SUCCESS", name(manager.setMicroMeasureMode(true, device)));
        // True is sent as value 1 in command 33.
        assertSent(new byte[]{33, 4, 1, 38}, "micro SUCCESS");
    }

    @Test
    public void refusedRepliesGiveEachFailure() {
        // The scale now answers every command, the automatic unit command included, with result 0.
        scale.refuseCommands = true;
        KitchenScaleDevice device = connect();
        scale.sendReading(1);
        idle();
        // a refused automatic unit command still allows interaction
        assertEquals(List.of("connected", "data", "allow SUCCESS"), events);
        events.clear();
        manager.setScaleUnit(WeightUnitEnum.UNIT_ML, device);
        manager.setPeel(device);
        // A refused power off leaves the link up, so the later commands still go out and no
        // disconnected event appears.
        manager.setPowerOff(device);
        manager.setScaleStandbyTime(StandbyTime.SECOND_120, device);
        manager.setScaleStandbyTimeNew(60, device);
        manager.setMicroMeasureMode(false, device);
        idle();
        // Both standby commands report through the same listener and the same failure.
        assertEquals(List.of("unit SET_UNIT_FAIL", "peel SET_PEEL_FAIL", "powerOff SET_POWER_OFF_FAIL",
                "standby SET_STANDBY_TIME_FAIL", "standby SET_STANDBY_TIME_FAIL", "micro SET_MICRO_MEASURE_MODE_FAIL"),
                events);
    }

    @Test
    public void commandsTheScaleDoesNotSupportAreNotSent() {
        // With no capability bits, each command below returns ILLEGAL_DEVICE, and the check after
        // idle shows nothing was written.
        scale.capabilities = 0;
        KitchenScaleDevice device = ready();
        assertEquals("ILLEGAL_DEVICE", name(manager.setPeel(device)));
        assertEquals("ILLEGAL_DEVICE", name(manager.setScaleStandbyTime(StandbyTime.SECOND_120, device)));
        assertEquals("ILLEGAL_DEVICE", name(manager.setScaleStandbyTimeNew(60, device)));
        assertEquals("ILLEGAL_DEVICE", name(manager.setMicroMeasureMode(true, device)));
        idle();
        assertTrue(scale.received.isEmpty());
    }

    @Test
    public void deviceComesBackWholeFromAParcel() {
        KitchenScaleDevice device = ready();
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(device, 0);
        // The parcel must be rewound before it is read back. The copy is compared by toString, so
        // only the fields toString prints are checked.
        parcel.setDataPosition(0);
        KitchenScaleDevice copy = parcel.readParcelable(KitchenScaleDevice.class.getClassLoader());
        assertEquals(device.toString(), copy.toString());
        parcel.recycle();
    }
}
