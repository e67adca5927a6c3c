/*
 * Failure responses taken from a device's replies, printed like the other response enums.
 */
package com.dravanex.blecenter.exception;

import com.dravanex.blecenter.utils.QNLogger;

/**
 * Failures that a device reports in its replies.
 */
public enum LibProtocolResponse implements LibResponse {

    /**
     * set unit fail
     */
    SET_UNIT_FAIL(3001, QNLogger.isSdkMode() ? "Set unit fail" : "设置单位失败")

    ;
    private final int code;

    private final String description;

    LibProtocolResponse(int code, String description) {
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
        // SET_UNIT_FAIL prints as {"LibProtocolResponse": {"code":3001, "description": "Set unit
        // fail"}}.
        return LibResponse.toJson(this);
    }
}
