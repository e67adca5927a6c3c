/*
 * Holds the capability and status values a scale reports and decodes them with single-bit tests.
 * In scaleDivision, bits 0 to 3 are the peel, negative, overload and steady flags, bit 4 feeds the
 * ratio, bits 5 and 6 are the battery number, and bit 7 is the range. In expandFunction, separate
 * bits flag support for standby, peel, overtime and micro mode, and bits 5 and 6 can override the
 * ratio. getSupportUnitList expands the supportUnits mask into enum values. As a Parcelable, its
 * three serializers must keep one fixed field order.
 */
package com.dravanex.kitchenscale.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravanex.blecenter.constant.WeightUnitEnum;

import java.util.ArrayList;
import java.util.List;

public class KitchenScaleSupportInfo implements Parcelable {

    private int scaleVer;

    private int bleVer;

    private int bleType;

    private int scaleDivision;

    /**
     * Held as a byte, so each shift first promotes it to a sign-extended int. Masking with 1
     * afterwards still yields the intended bit 0 to 7.
     */
    private byte expandFunction;

    /**
     * Raw unit code, of which getCurUnitRatio treats 8 and 16 specially.
     */
    private int unit;

    private int supportUnits;

    private int scaleOverTime;

    /**
     * Starts from scaleDivision bit 4 (1 or 0) and adds 1 when unit is 8 or 16. If expandFunction
     * bit 5 is set, that value is discarded and bit 6 decides instead: 2 or 1 for units 8 and 16,
     * 1 or 0 for any other unit. For example, scaleDivision 0x10 with unit 8 gives 2, and
     * expandFunction 0x20 with unit 8 gives 1. The result is always 0, 1 or 2.
     */
    public int getCurUnitRatio() {
        int ratio;
        // Because >> binds tighter than &, this expression isolates bit 4.
        boolean isSupportMax = (scaleDivision >> 4 & 1) == 1;
        ratio = isSupportMax ? 1 : 0;
        switch (unit) {
            case 16:
            case 8:
                ratio += 1;
                break;
        }
        boolean isSupportExpandFunction = (expandFunction >> 5 & 1) == 1;
        if (isSupportExpandFunction) {
            boolean isMaxRatio = (expandFunction >> 6 & 1) == 1;
            switch (unit) {
                case 16:
                case 8:
                    ratio = isMaxRatio ? 2 : 1;
                    break;
                default:
                    ratio = isMaxRatio ? 1 : 0;
                    break;
            }
        }
        return ratio;
    }

    /**
     * The flag getters from here on each test one bit. In expandFunction, bit 0 is standby, bit 2
     * is peel support, bit 3 is overtime and bit 4 is micro mode. In scaleDivision, bit 0 is peel,
     * bit 1 is negative, bit 2 is overload and bit 3 is steady.
     */
    public boolean isSupportSetStandby() {
        return (expandFunction & 1) == 1;
    }

    public boolean isPeel() {
        return (scaleDivision & 1) == 1;
    }

    public boolean isSupportPeel() {
        return (expandFunction >> 2 & 1) == 1;
    }

    public boolean isSupportSetScaleOvertime() {
        return (expandFunction >> 3 & 1) == 1;
    }

    public boolean isSupportMicroMeasureMode() {
        return (expandFunction >> 4 & 1) == 1;
    }

    public boolean isNegative() {
        return (scaleDivision >> 1 & 1) == 1;
    }

    public boolean isOverload() {
        return (scaleDivision >> 2 & 1) == 1;
    }

    public boolean isSteady() {
        return (scaleDivision >> 3 & 1) == 1;
    }

    /**
     * Reads bits 5 and 6 together, so the value is 0 to 3; for example, scaleDivision 0x60 gives
     * 3.
     */
    public int getBatteryNumber() {
        return (scaleDivision >> 5 & 3);
    }

    /**
     * Only bit 7 is read, so the result is 0 or 1, which getMaxWeight maps to 3 and 5.
     */
    public int getRange() {
        return (scaleDivision >> 7 & 1);
    }

    public int getMaxWeight() {
        int weight;
        int range = getRange();
        if (range == 0) {
            weight = 3;
        } else {
            weight = 5;
        }
        return weight;
    }

    /**
     * A supportUnits of 0 means all five units are supported. Otherwise bits 0 to 4 of the low
     * byte each add one unit, and the list follows bit order. For example, 0x05 yields UNIT_G then
     * UNIT_ML_MILK. A non-zero value with none of those bits set, such as 0x20 or 0x100, yields an
     * empty list.
     */
    public List<WeightUnitEnum> getSupportUnitList() {
        List<WeightUnitEnum> unitList = new ArrayList<>();
        if (supportUnits == 0) {
            unitList.add(WeightUnitEnum.UNIT_G);
            unitList.add(WeightUnitEnum.UNIT_ML);
            unitList.add(WeightUnitEnum.UNIT_ML_MILK);
            unitList.add(WeightUnitEnum.UNIT_FL_OZ);
            unitList.add(WeightUnitEnum.UNIT_LB_OZ);
        } else {
            int unitInfo = (supportUnits & 0xFF);
            if (((unitInfo & 1) == 1)) {
                unitList.add(WeightUnitEnum.UNIT_G);
            }
            if ((unitInfo >> 1 & 1) == 1) {
                unitList.add(WeightUnitEnum.UNIT_ML);
            }
            if ((unitInfo >> 2 & 1) == 1) {
                unitList.add(WeightUnitEnum.UNIT_ML_MILK);
            }
            if ((unitInfo >> 3 & 1) == 1) {
                unitList.add(WeightUnitEnum.UNIT_FL_OZ);
            }
            if ((unitInfo >> 4 & 1) == 1) {
                unitList.add(WeightUnitEnum.UNIT_LB_OZ);
            }
        }
        return unitList;
    }

    @Override
    public String toString() {
        return "{" +
                "\"KitchenScaleSupportInfo\": {" +
                "\"scaleVer\":" + scaleVer +
                ", \"bleVer\":" + bleVer +
                ", \"bleType\":" + bleType +
                ", \"scaleDivision\":" + scaleDivision +
                ", \"expandFunction\":" + expandFunction +
                ", \"unit\":" + unit +
                ", \"supportUnits\":" + supportUnits +
                ", \"scaleOverTime\":" + scaleOverTime +
                "}" +
                "}";
    }

    public int getScaleVer() {
        return scaleVer;
    }

    public void setScaleVer(int scaleVer) {
        this.scaleVer = scaleVer;
    }

    public int getBleVer() {
        return bleVer;
    }

    public void setBleVer(int bleVer) {
        this.bleVer = bleVer;
    }

    public int getBleType() {
        return bleType;
    }

    public void setBleType(int bleType) {
        this.bleType = bleType;
    }

    public int getScaleDivision() {
        return scaleDivision;
    }

    public void setScaleDivision(int scaleDivision) {
        this.scaleDivision = scaleDivision;
    }

    public byte getExpandFunction() {
        return expandFunction;
    }

    public void setExpandFunction(byte expandFunction) {
        this.expandFunction = expandFunction;
    }

    public int getSupportUnits() {
        return supportUnits;
    }

    public void setSupportUnits(int supportUnits) {
        this.supportUnits = supportUnits;
    }

    public int getScaleOverTime() {
        return scaleOverTime;
    }

    public void setScaleOverTime(int scaleOverTime) {
        this.scaleOverTime = scaleOverTime;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match readFromParcel and the Parcel constructor. expandFunction is the
        // only field written as a single byte.
        dest.writeInt(this.scaleVer);
        dest.writeInt(this.bleVer);
        dest.writeInt(this.bleType);
        dest.writeInt(this.scaleDivision);
        dest.writeByte(this.expandFunction);
        dest.writeInt(this.unit);
        dest.writeInt(this.supportUnits);
        dest.writeInt(this.scaleOverTime);
    }

    public void readFromParcel(Parcel source) {
        this.scaleVer = source.readInt();
        this.bleVer = source.readInt();
        this.bleType = source.readInt();
        this.scaleDivision = source.readInt();
        this.expandFunction = source.readByte();
        this.unit = source.readInt();
        this.supportUnits = source.readInt();
        this.scaleOverTime = source.readInt();
    }

    /**
     * Leaves every field at 0, which getSupportUnitList reads as all units supported and
     * getMaxWeight reads as 3.
     */
    public KitchenScaleSupportInfo() {
    }

    protected KitchenScaleSupportInfo(Parcel in) {
        this.scaleVer = in.readInt();
        this.bleVer = in.readInt();
        this.bleType = in.readInt();
        this.scaleDivision = in.readInt();
        this.expandFunction = in.readByte();
        this.unit = in.readInt();
        this.supportUnits = in.readInt();
        this.scaleOverTime = in.readInt();
    }

    /**
     * Android rebuilds instances through this static CREATOR field, which delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<KitchenScaleSupportInfo> CREATOR = new Creator<KitchenScaleSupportInfo>() {
        @Override
        public KitchenScaleSupportInfo createFromParcel(Parcel source) {
            return new KitchenScaleSupportInfo(source);
        }

        @Override
        public KitchenScaleSupportInfo[] newArray(int size) {
            return new KitchenScaleSupportInfo[size];
        }
    };
}
