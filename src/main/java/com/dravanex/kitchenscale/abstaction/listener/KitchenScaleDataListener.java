package com.dravanex.kitchenscale.abstaction.listener;

import com.dravanex.kitchenscale.model.KitchenScaleData;
import com.dravanex.kitchenscale.model.KitchenScaleDevice;

/**
 * Receives each measurement; the device argument tells which scale sent it.
 */
public interface KitchenScaleDataListener {

    /**
     * Notify the {@link KitchenScaleData} to the upper layer
     *
     * @param kitchenScaleData the callback scale Data
     * @param kitchenScaleDevice the current device
     */
    void onGetMeasureData(KitchenScaleData kitchenScaleData, KitchenScaleDevice kitchenScaleDevice);
}
