/*
 * Lists the GATT service FFF0 and its characteristics FFF1 and FFF2 used with the scale. Each one
 * is the 16-bit short form placed on the standard Bluetooth base UUID.
 */
package com.dravanex.kitchenscale.constant;

import java.util.UUID;

public enum KitchenScaleUUID {
    /**
     * kitchen scale service FFF0
     */
    KITCHEN_SCALE_SERVICE_FFF0(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")),

    /**
     * kitchen scale characteristic FFF1
     */
    KITCHEN_SCALE_CHARACTERISTIC_FFF1(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb")),

    /**
     * kitchen scale characteristic FFF2
     */
    KITCHEN_SCALE_CHARACTERISTIC_FFF2(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"))


    ;
    private final UUID uuid;

    KitchenScaleUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }
}
