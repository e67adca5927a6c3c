package com.dravanex.kitchenscale.abstaction.listener;

import com.dravanex.blecenter.exception.LibResponse;
import com.dravanex.kitchenscale.model.KitchenScaleDevice;

/**
 * Connection lifecycle of a scale. Being connected and being ready for commands are separate
 * events. Only onDeviceAllowInteract carries a LibResponse; the other callbacks pass just the
 * device.
 */
public interface KitchenScaleStatusListener {

    /**
     * The scale is connected
     *
     * @param kitchenScaleDevice the current device
     */
    void onConnected(KitchenScaleDevice kitchenScaleDevice);

    /**
     * The state in which the scale dropped the mobile phone
     *
     * @param kitchenScaleDevice the current device
     */
    void onDisconnected(KitchenScaleDevice kitchenScaleDevice);

    /**
     * The state where the scale establishes a connection fails
     *
     * @param kitchenScaleDevice the current device
     */
    void onConnectFail(KitchenScaleDevice kitchenScaleDevice);

    /**
     * The new device can interact
     *
     * @param response       see {@link com.dravanex.kitchenscale.constant.KitchenScaleResponse}
     * @param kitchenScaleDevice the device is interactable
     */
    void onDeviceAllowInteract(LibResponse response, KitchenScaleDevice kitchenScaleDevice);

}
