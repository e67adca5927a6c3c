/*
 * Units passed to setScaleUnit and held by Operation.
 */
package com.dravanex.blecenter.constant;

public enum WeightUnitEnum {
    UNIT_G,
    UNIT_ML,
    UNIT_ML_MILK,
    UNIT_FL_OZ,
    UNIT_LB_OZ
}
