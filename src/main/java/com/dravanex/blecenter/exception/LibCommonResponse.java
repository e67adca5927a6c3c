/*
 * Shared responses, SUCCESS and PARAMETER_INVALID, whose codes and texts are fixed when the class
 * loads.
 */
package com.dravanex.blecenter.exception;

import com.dravanex.blecenter.utils.QNLogger;

/**
 * Responses shared by every device type.
 */
public enum LibCommonResponse implements LibResponse {

    /**
     * success
     */
    SUCCESS(1, QNLogger.isSdkMode() ? "Success" : "成功"),

    /**
     * parameter invalid
     */
    PARAMETER_INVALID(1001, QNLogger.isSdkMode() ? "Parameter invalid" : "参数无效")

    ;
    private final int code;

    private final String description;

    LibCommonResponse(int code, String description) {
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
        // FlowControl tests a response with == SUCCESS, which works because each enum constant is
        // a single instance.
        return LibResponse.toJson(this);
    }
}
