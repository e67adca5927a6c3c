package com.dravanex.blecenter.abstraction;

/**
 * Marks the class that turns a device's raw frames into readings.
 */
public interface Decoder {
}
