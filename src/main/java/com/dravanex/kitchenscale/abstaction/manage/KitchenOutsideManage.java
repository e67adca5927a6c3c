package com.dravanex.kitchenscale.abstaction.manage;

import com.dravanex.blecenter.constant.WeightUnitEnum;
import com.dravanex.blecenter.exception.LibResponse;
import com.dravanex.kitchenscale.constant.StandbyTime;
import com.dravanex.kitchenscale.model.KitchenScaleDevice;

/**
 * Device-addressed form of KitchenOutsideControl: the same commands, each taking the target
 * KitchenScaleDevice as its last argument. Each call returns only the enqueue result.
 * setScaleStandbyTime takes a StandbyTime, whose codes run from 1 to 3. setScaleStandbyTimeNew
 * takes a plain int that is not range-checked here.
 */
public interface KitchenOutsideManage {

    /**
     * set scale unit
     *
     * @param weightUnitEnum       see {@link WeightUnitEnum}
     * @param kitchenScaleDevice the set unit device
     * @return the enqueue result
     */
    LibResponse setScaleUnit(WeightUnitEnum weightUnitEnum, KitchenScaleDevice kitchenScaleDevice);

    /**
     * set peel
     *
     * @param kitchenScaleDevice the peel device
     * @return the enqueue result
     */
    LibResponse setPeel(KitchenScaleDevice kitchenScaleDevice);

    /**
     * set power off
     *
     * @param kitchenScaleDevice the power off device
     * @return the enqueue result
     */
    LibResponse setPowerOff(KitchenScaleDevice kitchenScaleDevice);

    /**
     * set micro measure mode
     *
     * @param enable true : enable , false : disable
     * @param kitchenScaleDevice the micro measure device
     * @return the enqueue result
     */
    LibResponse setMicroMeasureMode(boolean enable, KitchenScaleDevice kitchenScaleDevice);

    /**
     * set standby time
     * <p>
     * This way can be set in {@link StandbyTime}
     *
     * @param kitchenScaleDevice the standby time device
     * @return the enqueue result
     */
    LibResponse setScaleStandbyTime(StandbyTime standbyTime, KitchenScaleDevice kitchenScaleDevice);


    /**
     * set standby time
     */
    LibResponse setScaleStandbyTimeNew(int standbyTime, KitchenScaleDevice kitchenScaleDevice);
}
