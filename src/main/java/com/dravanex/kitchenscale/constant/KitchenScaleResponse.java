/*
 * Enumerates failure results for scale commands as LibResponse values. Each one pairs a numeric
 * code with a human-readable description, and the listener callbacks receive them through their
 * LibResponse parameter.
 */
package com.dravanex.kitchenscale.constant;

import com.dravanex.blecenter.exception.LibResponse;
import com.dravanex.blecenter.utils.QNLogger;

public enum KitchenScaleResponse implements LibResponse {

    /**
     * set peel fail
     */
    SET_PEEL_FAIL(10001, QNLogger.isSdkMode() ? "Set peel fail" : "去皮失败"),

    /**
     * set standby time fail
     */
    SET_STANDBY_TIME_FAIL(10002, QNLogger.isSdkMode() ? "Set standby time fail" : "设置待机时间失败"),

    /**
     * set micro measure mode  fail
     */
    SET_MICRO_MEASURE_MODE_FAIL(10003, QNLogger.isSdkMode() ? "Set micro measure mode fail" : "设置微称量模式失败"),


    /**
     * set power off fail
     */
    SET_POWER_OFF_FAIL(10010, QNLogger.isSdkMode() ? "Set power off fail" : "厨房秤关机失败")

    ;
    private final int code;

    private final String description;

    KitchenScaleResponse(int code, String description) {
        this.code = code;
        this.description = description;
    }


    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Renders code and description as a nested JSON-style object keyed by the enum's name.
        return "{" +
                "\"KitchenScaleResponse\": {" +
                "\"code\":" + code +
                ", \"description\": \"" + description + '"' +
                "}" +
                "}";
    }
}
