/*
 * Called by FlowControl.noticeAllowInteract with the response unchanged. On SUCCESS the device is
 * already marked as allowed when this runs.
 */
package com.dravanex.blecenter.abstraction;

import com.dravanex.blecenter.base.BaseDevice;
import com.dravanex.blecenter.exception.LibResponse;

/**
 * What a flow control needs of its device manager: somewhere to announce that a device may now
 * take commands.
 */
public interface DeviceManager<E extends BaseDevice> {

    void onDeviceAllowInteract(LibResponse response, E device);
}
