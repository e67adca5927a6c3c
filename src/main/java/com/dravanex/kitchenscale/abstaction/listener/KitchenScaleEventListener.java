package com.dravanex.kitchenscale.abstaction.listener;

import com.dravanex.blecenter.exception.LibResponse;
import com.dravanex.kitchenscale.model.KitchenScaleDevice;

/**
 * Result callbacks for the set commands, one per kind of command. KitchenScaleResponse defines
 * only failure codes (10001 to 10010), and its entries can be compared with the response passed
 * in.
 */
public interface KitchenScaleEventListener {


    /**
     * scale unit
     *
     * @param response see {@link com.dravanex.kitchenscale.constant.KitchenScaleResponse}
     * @param kitchenScaleDevice current device
     */
    void onSetScaleUnitResult(LibResponse response, KitchenScaleDevice kitchenScaleDevice);

    /**
     * set peel result
     *
     * @param response       see {@link com.dravanex.kitchenscale.constant.KitchenScaleResponse}
     * @param kitchenScaleDevice the scale device
     */
    void onSetPeelResult(LibResponse response, KitchenScaleDevice kitchenScaleDevice);

    /**
     * set power off result
     *
     * @param response       see {@link com.dravanex.kitchenscale.constant.KitchenScaleResponse}
     * @param kitchenScaleDevice the scale device
     */
    void onSetPowerOffResult(LibResponse response, KitchenScaleDevice kitchenScaleDevice);

    /**
     * set standby time result
     *
     * @param response       see {@link com.dravanex.kitchenscale.constant.KitchenScaleResponse}
     * @param kitchenScaleDevice the scale device
     */
    void onSetStandbyResult(LibResponse response, KitchenScaleDevice kitchenScaleDevice);

    /**
     * set micro measure mode result
     *
     * @param response       see {@link com.dravanex.kitchenscale.constant.KitchenScaleResponse}
     * @param kitchenScaleDevice the scale device
     */
    void onSetMicroMeasureModeResult(LibResponse response, KitchenScaleDevice kitchenScaleDevice);
}
