package com.dravanex.kitchenscale.abstaction.listener;

import com.dravanex.kitchenscale.model.KitchenScaleDevice;

/**
 * Scan callback that reports kitchen scales only, not other device types.
 */
public interface KitchenScaleScanListener {

    /**
     * Notify the device which the model is  {@link com.dravanex.blecenter.base.LibraryDeviceType#BLE_KITCHEN_SCALE}
     *
     * @param kitchenScaleDevice the current device
     */
    void onDeviceAppear(KitchenScaleDevice kitchenScaleDevice);

}
