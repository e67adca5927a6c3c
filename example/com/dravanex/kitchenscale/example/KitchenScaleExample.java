/*
 * Drives the library end to end under Robolectric against a StandInKitchenScale: the scale
 * advertises, the manager scans, and each scale that appears is connected with the default
 * operation. Listeners print every callback, and five setting commands are sent from inside
 * onDeviceAllowInteract. The test moves forward by having the scale send readings and by idling
 * the main looper after each step, so that work posted to it runs before the next step. At the end
 * it powers off the first scale found.
 */
package com.dravanex.kitchenscale.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravanex.blecenter.constant.WeightUnitEnum;
import com.dravanex.blecenter.exception.LibResponse;
import com.dravanex.kitchenscale.KitchenScaleManager;
import com.dravanex.kitchenscale.abstaction.listener.KitchenScaleEventListener;
import com.dravanex.kitchenscale.abstaction.listener.KitchenScaleStatusListener;
import com.dravanex.kitchenscale.constant.StandbyTime;
import com.dravanex.kitchenscale.model.KitchenScaleDevice;
import com.dravanex.kitchenscale.standin.StandInKitchenScale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A caller of the library: it scans, connects the scale that appears, prints its readings, and
 * once the scale allows commands sets it up; then it powers the scale off. Robolectric hosts Android's
 * Bluetooth stack and the stand-in in stubs/ plays the scale. Run it with
 * mvn -B test -Dtest=KitchenScaleExample
 */
@RunWith(RobolectricTestRunner.class)
public class KitchenScaleExample {

    /**
     * Prints the callback name and its value. A null device adds nothing; otherwise the device's
     * mac follows on an indented line.
     */
    private static void print(String callback, Object what, KitchenScaleDevice device) {
        System.out.println(callback + ": " + what + (null == device ? "" : "\n    device " + device.getMac()));
    }

    @Test
    public void run() {
        // The manager keys its executors by this mac, and print shows it.
        StandInKitchenScale scale = new StandInKitchenScale("KS-01", "C4:7F:0E:00:00:01");
        scale.advertise(0x1234, true, -58);

        // getInstance keeps one manager per process and holds the application context of whichever
        // context it is first given.
        KitchenScaleManager manager = KitchenScaleManager.getInstance(RuntimeEnvironment.getApplication());
        List<KitchenScaleDevice> found = new ArrayList<>();
        // Runs for each scale the scan reports. It stops the scan and connects with a null
        // operation. found keeps every reported device, so later steps can reach the first one.
        manager.setScanListener(device -> {
            print("onDeviceAppear", device, null);
            found.add(device);
            manager.stopScan();
            manager.connect(device, null);
        });
        // Each reading is printed together with the mac of the device that sent it.
        manager.setDataListener((data, device) -> print("onGetMeasureData", data, device));
        // The manager holds one listener of each kind, so setting it again replaces the earlier
        // one.
        manager.setStatusListener(new KitchenScaleStatusListener() {
            @Override
            public void onConnected(KitchenScaleDevice device) {
                print("onConnected", device.getMac(), null);
            }

            @Override
            public void onDisconnected(KitchenScaleDevice device) {
                print("onDisconnected", device.getMac(), null);
            }

            @Override
            public void onConnectFail(KitchenScaleDevice device) {
                print("onConnectFail", device.getMac(), null);
            }

            @Override
            public void onDeviceAllowInteract(LibResponse response, KitchenScaleDevice device) {
                // The commands are sent from inside this callback, after a SUCCESS has already
                // marked the device as allowed to interact. Each call returns its response at
                // once, and that response is what gets printed.
                print("onDeviceAllowInteract", response, device);
                print("setScaleUnit(UNIT_ML) queued", manager.setScaleUnit(WeightUnitEnum.UNIT_ML, device), null);
                print("setPeel queued", manager.setPeel(device), null);
                print("setScaleStandbyTime(SECOND_300) queued", manager.setScaleStandbyTime(StandbyTime.SECOND_300, device), null);
                print("setScaleStandbyTimeNew(180) queued", manager.setScaleStandbyTimeNew(180, device), null);
                print("setMicroMeasureMode(true) queued", manager.setMicroMeasureMode(true, device), null);
            }
        });
        manager.setEventListener(new KitchenScaleEventListener() {
            @Override
            public void onSetScaleUnitResult(LibResponse response, KitchenScaleDevice device) {
                print("onSetScaleUnitResult", response, device);
            }

            @Override
            public void onSetPeelResult(LibResponse response, KitchenScaleDevice device) {
                print("onSetPeelResult", response, device);
            }

            @Override
            public void onSetPowerOffResult(LibResponse response, KitchenScaleDevice device) {
                print("onSetPowerOffResult", response, device);
            }

            @Override
            public void onSetStandbyResult(LibResponse response, KitchenScaleDevice device) {
                print("onSetStandbyResult", response, device);
            }

            @Override
            public void onSetMicroMeasureModeResult(LibResponse response, KitchenScaleDevice device) {
                print("onSetMicroMeasureModeResult", response, device);
            }
        });

        // The scan starts last, so every listener is in place before any callback can arrive.
        manager.startScan();
        // Idling runs what the scan and connection posted to the main looper, including
        // onDeviceAppear and the connection callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        // the first reading lets the scale take commands; the next one comes in the unit set then
        scale.sendReading(250);
        shadowOf(Looper.getMainLooper()).idle();
        scale.flags = 0x18;
        scale.sendReading(250.5);
        shadowOf(Looper.getMainLooper()).idle();
        // found.get(0) throws if no scale appeared, and the test fails here.
        print("setPowerOff queued", manager.setPowerOff(found.get(0)), null);
        // This last idle lets the power-off result and any disconnection reach the listeners
        // before the test returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
