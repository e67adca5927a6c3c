/*
 * STAND-IN, not part of the library: a plain stand-in for the Bluetooth LE kitchen scale, which
 * these machines lack. It plays the scale through Robolectric's Bluetooth shadows: it advertises,
 * takes (or refuses) the GATT connection, offers service FFF0, sends reading frames on FFF1 and
 * answers each command written to FFF2. It is built with the test sources only.
 */
package com.dravanex.kitchenscale.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class StandInKitchenScale {
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");

    public final String name;
    public final String mac;
    /** What it is told: the unit code (1 g, 2 ml, 4 milk ml, 8 fl oz, 16 lb oz), status flags, capability bits and supported units of its readings. */
    public int unit = 1;
    public int flags = 0x08;
    public int capabilities = 0x1D;
    public int supportedUnits = 0;
    public int scaleVersion = 1;
    public int bleVersion = 2;
    public int bleType = 3;
    /** Standby time in half seconds, as command 25 sets it. */
    public int standbyHalfSeconds = 240;
    public boolean refuseConnection;
    public boolean withoutService;
    /** Answers each command with result 0. */
    public boolean refuseCommands;
    /** Every frame written to FFF2, in order. */
    public final List<byte[]> received = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback library;
    private BluetoothGattCharacteristic notify;
    private boolean notifying;

    public StandInKitchenScale(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    private static BluetoothAdapter adapter() {
        Context context = RuntimeEnvironment.getApplication();
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Advertises with manufacturer data whose bytes 0-1 are the model and byte 11 is 0x21 for a
     * kitchen scale (0 for another device), and takes the connections made to its mac.
     */
    public void advertise(int model, boolean kitchenScale, int rssi) {
        BluetoothDevice device = adapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(newGatt -> handler.post(() -> accept(newGatt)));
        ByteArrayOutputStream advert = new ByteArrayOutputStream();
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        advert.write(nameBytes.length + 1);
        advert.write(0x09);
        advert.writeBytes(nameBytes);
        byte[] data = new byte[12];
        data[0] = (byte) (model >> 8);
        data[1] = (byte) model;
        data[11] = (byte) (kitchenScale ? 0x21 : 0);
        advert.write(data.length + 3);
        advert.write(0xFF);
        advert.writeBytes(new byte[]{(byte) 0xFF, (byte) 0xFF});
        advert.writeBytes(data);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advert.toByteArray()), rssi,
                System.nanoTime());
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter().getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private void accept(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        library = shadow.getGattCallback();
        if (refuseConnection) {
            library.onConnectionStateChange(newGatt, 133, BluetoothGatt.STATE_DISCONNECTED);
            return;
        }
        gatt = newGatt;
        notifying = false;
        BluetoothGattService service;
        if (withoutService) {
            service = new BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        } else {
            service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            shadow.allowCharacteristicNotification(notify);
        }
        shadow.addDiscoverableService(service);
        shadow.setGattCallback(new Listening());
        shadow.notifyConnection(mac);
    }

    /**
     * Sees what the library writes, and passes every event on to the library's own callback.
     */
    private final class Listening extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            library.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            library.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            notifying = CLIENT_CONFIG.equals(descriptor.getUuid())
                    && Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            library.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            library.onCharacteristicWrite(g, characteristic, status);
            if (WRITE.equals(characteristic.getUuid())) answer(characteristic.getValue().clone());
        }
    }

    private void answer(byte[] command) {
        received.add(command);
        if (command.length < 4 || command[1] != command.length || checksum(command) != command[command.length - 1]) return;
        int reply;
        switch (command[0]) {
            case 19:
                reply = 20;
                if (!refuseCommands && (command[2] & 0x1F) != 0) unit = command[2];
                break;
            case 23:
                reply = 24;
                break;
            case 25:
                reply = 32;
                if (!refuseCommands) standbyHalfSeconds = (command[2] & 0xFF) << 8 | command[3] & 0xFF;
                break;
            case 33:
                reply = 34;
                break;
            default:
                return;
        }
        send(frame(reply, refuseCommands ? 0 : 1));
        // powered off, the scale leaves once it has replied
        if (command[0] == 19 && command[2] == 64 && !refuseCommands) handler.post(this::dropConnection);
    }

    /** The low byte of the sum of all bytes before the last. */
    private static byte checksum(byte[] frame) {
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) sum += frame[i];
        return (byte) sum;
    }

    /** [cmd, length, values..., checksum] */
    private static byte[] frame(int cmd, int... values) {
        byte[] frame = new byte[values.length + 3];
        frame[0] = (byte) cmd;
        frame[1] = (byte) frame.length;
        for (int i = 0; i < values.length; i++) frame[i + 2] = (byte) values[i];
        frame[frame.length - 1] = checksum(frame);
        return frame;
    }

    /**
     * Sends a 16-byte 0x10 reading of this weight, in tenths when flag bit 4 is set.
     */
    public void sendReading(double weight) {
        int raw = (int) Math.round((flags >> 4 & 1) == 1 ? weight * 10 : weight);
        send(frame(0x10, 0, 0, scaleVersion, bleVersion, bleType, unit, flags, raw >> 8, raw, capabilities,
                supportedUnits, standbyHalfSeconds >> 8, standbyHalfSeconds));
    }

    private void send(byte[] frame) {
        handler.post(() -> {
            if (null == gatt || !notifying || !shadowOf(gatt).isConnected()) return;
            notify.setValue(frame);
            library.onCharacteristicChanged(gatt, notify, frame);
        });
    }

    /** The scale drops the connection. */
    public void dropConnection() {
        shadowOf(gatt).notifyDisconnection(mac);
        gatt = null;
    }
}
