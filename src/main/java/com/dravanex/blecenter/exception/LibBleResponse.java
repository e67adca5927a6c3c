/*
 * Responses the library returns when it declines a command for a device. Each has a fixed code and
 * a text picked through QNLogger.isSdkMode when the enum loads.
 */
package com.dravanex.blecenter.exception;

import com.dravanex.blecenter.utils.QNLogger;

/**
 * Responses about the Bluetooth device itself.
 */
public enum LibBleResponse implements LibResponse {

    /**
     * the device is not connected, or has not yet answered its first command
     */
    DEVICE_NOT_ALLOW_INTERACT(2001, QNLogger.isSdkMode() ? "Device not allow interact" : "设备不允许交互"),

    /**
     * the device does not support the command
     */
    ILLEGAL_DEVICE(2002, QNLogger.isSdkMode() ? "Illegal device" : "非法设备")

    ;
    private final int code;

    private final String description;

    /**
     * isSdkMode always returns true, so description always holds the first, English text.
     */
    LibBleResponse(int code, String description) {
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
        // Prints through LibResponse.toJson, e.g. {"LibBleResponse": {"code":2001, "description":
        // "Device not allow interact"}}.
        return LibResponse.toJson(this);
    }
}
