/*
 * Carries one measurement reading as delivered to KitchenScaleDataListener. It holds the weight
 * with its unit, the measure time, and flags for steadiness, peel, negative value and overload. It
 * is a plain mutable holder with getters, setters and a JSON-style toString.
 */
package com.dravanex.kitchenscale.model;

import com.dravanex.blecenter.constant.WeightUnitEnum;

public class KitchenScaleData {
    /**
     * Until a setter runs, each field keeps its Java default: false for the flags, 0 for time and
     * weight, and null for unit.
     */
    private boolean isSteady;
    private long measureTime;
    private double weight;
    private boolean isPeel;
    private WeightUnitEnum unit;
    private boolean isNegative;
    private boolean isOverload;

    public boolean isSteady() {
        return isSteady;
    }

    public void setSteady(boolean steady) {
        isSteady = steady;
    }

    public long getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(long measureTime) {
        this.measureTime = measureTime;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public boolean isPeel() {
        return isPeel;
    }

    public void setPeel(boolean peel) {
        isPeel = peel;
    }

    public WeightUnitEnum getUnit() {
        return unit;
    }

    public void setUnit(WeightUnitEnum unit) {
        this.unit = unit;
    }

    public boolean isNegative() {
        return isNegative;
    }

    public void setNegative(boolean negative) {
        isNegative = negative;
    }

    public boolean isOverload() {
        return isOverload;
    }

    public void setOverload(boolean overload) {
        isOverload = overload;
    }

    @Override
    public String toString() {
        // The unit is wrapped in quotes, so an unset unit prints as "null" inside quotes, not as a
        // JSON null.
        return "{" +
                "\"KitchenScaleData\": {" +
                "\"isSteady\":" + isSteady +
                ", \"measureTime\":" + measureTime +
                ", \"weight\":" + weight +
                ", \"isPeel\":" + isPeel +
                ", \"unit\": \"" + unit + '"' +
                ", \"isNegative\":" + isNegative +
                ", \"isOverload\":" + isOverload +
                "}" +
                "}";
    }
}
