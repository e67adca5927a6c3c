/*
 * Represents a scale found in a BLE scan. buildDevice creates it from a ScanResult, and a
 * KitchenScaleSupportInfo is attached afterwards through its setter. It inherits name, address,
 * RSSI, internal model, library device type and the interact flag from BaseDevice. It adds a
 * Parcel form whose writer, readFromParcel and Parcel constructor must all use the same field
 * order.
 */
package com.dravanex.kitchenscale.model;

import android.annotation.SuppressLint;
import android.bluetooth.le.ScanResult;
import android.os.Parcel;
import android.os.Parcelable;

import com.dravanex.blecenter.base.BaseDevice;
import com.dravanex.blecenter.base.LibraryDeviceType;
import com.dravanex.kitchenscale.KitchenScaleCheckUtil;

public class KitchenScaleDevice extends BaseDevice {
    private KitchenScaleSupportInfo kitchenScaleSupportInfo;

    /**
     * Private, so code outside this class gets instances from buildDevice or from CREATOR.
     */
    private KitchenScaleDevice() {
    }

    /**
     * Returns null for a null ScanResult, or when KitchenScaleCheckUtil classifies the result as
     * anything other than BLE_KITCHEN_SCALE. Otherwise it copies name, address and RSSI from the
     * scan and decodes the internal model. The lint check is suppressed because
     * BluetoothDevice.getName needs Bluetooth connect permission on recent Android, which the
     * caller must hold.
     */
    @SuppressLint("MissingPermission")
    public static KitchenScaleDevice buildDevice(ScanResult scanResult) {
        KitchenScaleDevice device = null;
        if (scanResult != null) {
            LibraryDeviceType deviceType = KitchenScaleCheckUtil.checkScaleType(scanResult);
            if (deviceType == LibraryDeviceType.BLE_KITCHEN_SCALE) {
                device = new KitchenScaleDevice();
                device.bluetoothName = scanResult.getDevice().getName();
                device.mac = scanResult.getDevice().getAddress();
                device.rssi = scanResult.getRssi();
                device.internalModel = KitchenScaleCheckUtil.decodeInternalModel(scanResult, deviceType);
                device.libDeviceType = deviceType;
            }
        }
        return device;
    }

    @Override
    public String toString() {
        return "{" +
                "\"KitchenScaleDevice\": {" +
                "\"bluetoothName\": \"" + bluetoothName + '"' +
                ", \"mac\": \"" + mac + '"' +
                ", \"rssi\":" + rssi +
                ", \"internalModel\": \"" + internalModel + '"' +
                ", \"libDeviceType\": \"" + libDeviceType + '"' +
                ", \"allowInteract\":" + allowInteract +
                ", \"kitchenScaleSupportInfo\":" + kitchenScaleSupportInfo +
                "}" +
                "}";
    }

    public KitchenScaleSupportInfo getKitchenScaleSupportInfo() {
        return kitchenScaleSupportInfo;
    }

    public void setKitchenScaleSupportInfo(KitchenScaleSupportInfo kitchenScaleSupportInfo) {
        this.kitchenScaleSupportInfo = kitchenScaleSupportInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is support info, name, mac, rssi, model, device type, then allowInteract. Both
        // readers consume fields in exactly this order, so moving one line misreads every field
        // after it.
        dest.writeParcelable(this.kitchenScaleSupportInfo, flags);
        dest.writeString(this.bluetoothName);
        dest.writeString(this.mac);
        dest.writeInt(this.rssi);
        dest.writeString(this.internalModel);
        // The enum is stored as its ordinal, with -1 standing for null. A null type therefore
        // round-trips as -1 and back to null. Reordering the LibraryDeviceType constants would
        // change which type a stored ordinal restores to.
        dest.writeInt(this.libDeviceType == null ? -1 : this.libDeviceType.ordinal());
        // Stored as a byte, 1 or 0. On reading, any non-zero byte counts as true.
        dest.writeByte(this.allowInteract ? (byte) 1 : (byte) 0);
    }

    /**
     * Refills this existing instance with the same layout the Parcel constructor reads.
     */
    public void readFromParcel(Parcel source) {
        // The class loader of KitchenScaleSupportInfo lets readParcelable find that class's
        // CREATOR.
        this.kitchenScaleSupportInfo = source.readParcelable(KitchenScaleSupportInfo.class.getClassLoader());
        this.bluetoothName = source.readString();
        this.mac = source.readString();
        this.rssi = source.readInt();
        this.internalModel = source.readString();
        int tmpLibDeviceType = source.readInt();
        this.libDeviceType = tmpLibDeviceType == -1 ? null : LibraryDeviceType.values()[tmpLibDeviceType];
        this.allowInteract = source.readByte() != 0;
    }

    protected KitchenScaleDevice(Parcel in) {
        this.kitchenScaleSupportInfo = in.readParcelable(KitchenScaleSupportInfo.class.getClassLoader());
        this.bluetoothName = in.readString();
        this.mac = in.readString();
        this.rssi = in.readInt();
        this.internalModel = in.readString();
        int tmpLibDeviceType = in.readInt();
        this.libDeviceType = tmpLibDeviceType == -1 ? null : LibraryDeviceType.values()[tmpLibDeviceType];
        this.allowInteract = in.readByte() != 0;
    }

    /**
     * Android rebuilds instances through this static CREATOR field, which delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<KitchenScaleDevice> CREATOR = new Parcelable.Creator<KitchenScaleDevice>() {
        @Override
        public KitchenScaleDevice createFromParcel(Parcel source) {
            return new KitchenScaleDevice(source);
        }

        @Override
        public KitchenScaleDevice[] newArray(int size) {
            return new KitchenScaleDevice[size];
        }
    };
}
