/*
 * Enumerates three scale settings, each storing a Chinese description in desc.
 */
package com.dravanex.kitchenscale.constant;

public enum KitchenScaleSetConfigType {
    SET_UNIT("设置单位"),
    PEEL("去皮"),
    TURN_OFF("关机");

    private String desc;

    KitchenScaleSetConfigType(String desc) {
        this.desc = desc;
    }
}
