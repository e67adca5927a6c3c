/*
 * Holds a scanned device's name, mac, signal strength, model and type, plus the flag that gates
 * commands.
 */
package com.dravanex.blecenter.base;

import android.os.Parcelable;

/**
 * What every device found by a scan carries. Subclasses write and read these fields in their
 * Parcel form.
 */
public abstract class BaseDevice implements Parcelable {
    protected String bluetoothName;
    protected String mac;
    protected int rssi;
    protected String internalModel;
    protected LibraryDeviceType libDeviceType;
    /**
     * False until FlowControl.noticeAllowInteract sets it on SUCCESS. The kitchen executor clears
     * it whenever the connection closes.
     */
    protected boolean allowInteract;

    public String getMac() {
        return mac;
    }

    /**
     * True once the device has answered its first command, until it disconnects.
     */
    public boolean isAllowInteract() {
        return allowInteract;
    }

    public void setAllowInteract(boolean allowInteract) {
        this.allowInteract = allowInteract;
    }
}
