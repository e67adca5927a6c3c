/*
 * Distinguishes unstable measurement data from steady measurement data.
 */
package com.dravanex.kitchenscale.constant;

public enum KitchenScaleDataType {
    /**
     * 非稳定测量数据
     */
    INSTABILITY_MEASURE_DATA,
    /*
     * 稳定测量数据
     */
    STEADY_MEASURE_DATA
}
