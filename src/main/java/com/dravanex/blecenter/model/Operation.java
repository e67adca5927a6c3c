/*
 * Carries the settings a caller wants applied when a device connects, holding just a weight unit.
 */
package com.dravanex.blecenter.model;

import com.dravanex.blecenter.constant.WeightUnitEnum;

/**
 * What the caller asks of a device when it connects it.
 */
public class Operation {
    /**
     * Null until set, and toString then prints "null".
     */
    private WeightUnitEnum weightUnit;

    public WeightUnitEnum getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(WeightUnitEnum weightUnit) {
        this.weightUnit = weightUnit;
    }

    @Override
    public String toString() {
        // Prints e.g. {"Operation": {"weightUnit": "UNIT_G"}}.
        return "{" +
                "\"Operation\": {" +
                "\"weightUnit\": \"" + weightUnit + '"' +
                "}" +
                "}";
    }
}
