/*
 * Holds the pieces of one device's connection, each set once by the constructor, and gives
 * subclasses the shared step that marks a device ready. Subclasses supply the manager and the
 * decoding of notified characteristics, and they set mOperation in initOperation.
 */
package com.dravanex.blecenter.abstraction;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.dravanex.blecenter.base.BaseDevice;
import com.dravanex.blecenter.exception.LibCommonResponse;
import com.dravanex.blecenter.exception.LibResponse;
import com.dravanex.blecenter.model.Operation;

/**
 * The flow of one connected device: P writes to it, D decodes its frames, E is the device and M
 * the manager that reports to the caller.
 */
public abstract class FlowControl<P, D extends Decoder, E extends BaseDevice, M extends DeviceManager<E>> {
    protected Context mContext;
    protected P mProfileExecutor;
    protected D mDecoder;
    protected E mDevice;
    protected Operation mOperation;

    protected FlowControl(Context context, P profileExecutor, D decoder, E device, Operation operation) {
        mContext = context;
        mProfileExecutor = profileExecutor;
        mDecoder = decoder;
        mDevice = device;
        // initOperation runs inside this constructor, before the subclass's own field initializers
        // and constructor body. It can therefore rely only on the fields set above and on its
        // argument.
        initOperation(operation);
    }

    /**
     * Sets mOperation from the operation the caller handed in.
     */
    protected abstract void initOperation(Operation operation);

    public abstract M getDeviceManager();

    public abstract void decode(BluetoothGattCharacteristic characteristic);

    /**
     * A SUCCESS response lets the device take commands; either way the manager is told.
     */
    protected void noticeAllowInteract(LibResponse response, E device) {
        // Only SUCCESS sets the flag; any other response leaves allowInteract as it was.
        if (response == LibCommonResponse.SUCCESS) device.setAllowInteract(true);
        // getDeviceManager is called twice, so it must return the same manager both times; with no
        // manager the response goes nowhere.
        if (null != getDeviceManager()) getDeviceManager().onDeviceAllowInteract(response, device);
    }
}
