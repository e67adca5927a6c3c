/*
 * Holds one shared string constant, the module tag with the value KitchenScale.
 */
package com.dravanex.kitchenscale.constant;

public final class KitchenScaleConstant {
    public static final String KITCHEN_TAG = "KitchenScale";
}
