/*
 * Declares a single call that applies a scale setting chosen by a KitchenTaskType, together with a
 * weight unit, and returns the outcome as a LibResponse.
 */
package com.dravanex.kitchenscale.abstaction.flow;

import androidx.annotation.NonNull;

import com.dravanex.blecenter.constant.WeightUnitEnum;
import com.dravanex.blecenter.exception.LibResponse;
import com.dravanex.kitchenscale.constant.KitchenTaskType;

public interface KitchenSettingControl {

    /**
     * set control config
     */
    LibResponse setScaleConfig(@NonNull KitchenTaskType taskType, WeightUnitEnum unit);
}
