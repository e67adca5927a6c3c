/*
 * Declares an empty interface; implementing it requires no methods.
 */
package com.dravanex.kitchenscale.abstaction.flow;

public interface KitchenMeasureControl {
}
