/*
 * Kinds of device recorded in BaseDevice.libDeviceType.
 */
package com.dravanex.blecenter.base;

/**
 * Parcels store the ordinal, so new types go at the end.
 */
public enum LibraryDeviceType {
    NOT_COMPANY,
    BLE_KITCHEN_SCALE
}
