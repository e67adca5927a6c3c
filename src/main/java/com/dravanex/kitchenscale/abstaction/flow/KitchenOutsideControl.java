package com.dravanex.kitchenscale.abstaction.flow;

import androidx.annotation.NonNull;

import com.dravanex.blecenter.constant.WeightUnitEnum;
import com.dravanex.blecenter.exception.LibResponse;
import com.dravanex.kitchenscale.constant.StandbyTime;

/**
 * Commands sent to the connected kitchen scale. Each call returns only the enqueue result, not the
 * scale's reply. The standby time can be set either as a StandbyTime code or as a plain int.
 */
public interface KitchenOutsideControl {

    /**
     * set scale unit
     *
     * @param weightUnitEnum see {@link WeightUnitEnum}
     * @return the enqueue result
     */
    LibResponse setScaleUnit(@NonNull WeightUnitEnum weightUnitEnum);

    /**
     * set peel
     *
     * @return the enqueue result
     */
    LibResponse setPeel();

    /**
     * set power off
     *
     * @return the enqueue result
     */
    LibResponse setPowerOff();

    /**
     * set micro weight measure mode
     *
     * @param enable true : enable, false : disable
     * @return the enqueue result
     */
    LibResponse setMicroMeasureMode(boolean enable);

    /**
     * set standby time
     * <p>
     * This way can be set in {@link com.dravanex.kitchenscale.constant.StandbyTime}
     *
     * @return the enqueue result
     */
    LibResponse setScaleStandbyTime(@NonNull StandbyTime standbyTime);

    /**
     * set standby time
     *
     * @return the enqueue result
     */
    LibResponse setScaleStandbyTimeNew(int standbyTime);
}
