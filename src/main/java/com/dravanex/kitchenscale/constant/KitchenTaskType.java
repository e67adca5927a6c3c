/*
 * Names the kinds of scale tasks and implements TaskType, so each task reports its name and
 * whether it is unique.
 */
package com.dravanex.kitchenscale.constant;

import com.dravanex.blecenter.feature.TaskType;

public enum KitchenTaskType implements TaskType {
    /**
     * auto set scale unit task
     */
    AUTO_SET_SCALE_UNIT(true),

    SET_SCALE_UNIT(false),
    SET_PEEL(false),
    SET_POWER_OFF(false),
    SET_MICRO_MEASURE_MODE(false),
    SET_STANDBY_TIME(false),
    SET_STANDBY_TIME_NEW(false),
    ;


    /**
     * Of the seven constants, only AUTO_SET_SCALE_UNIT passes true here.
     */
    private final boolean unique;

    KitchenTaskType(boolean unique) {
        this.unique = unique;
    }

    @Override
    public String getName() {
        // The name is the constant's declared identifier, for example SET_PEEL.
        return this.toString();
    }

    @Override
    public boolean unique() {
        return unique;
    }
}
