/*
 * Turns a measurement frame into a KitchenScaleData reading. As a side effect, it replaces the
 * device's support info with the versions, unit, division and optional fields from the same frame.
 * KitchenFlowController.decode calls decode0x10 for frames starting with 16, and its setters then
 * read the stored support info.
 */
package com.dravanex.kitchenscale;

import com.dravanex.blecenter.abstraction.Decoder;
import com.dravanex.blecenter.constant.WeightUnitEnum;
import com.dravanex.blecenter.utils.ConvertUtils;
import com.dravanex.blecenter.utils.QNLogger;
import com.dravanex.kitchenscale.constant.KitchenScaleConstant;
import com.dravanex.kitchenscale.model.KitchenScaleData;
import com.dravanex.kitchenscale.model.KitchenScaleDevice;
import com.dravanex.kitchenscale.model.KitchenScaleSupportInfo;

public class KitchenScaleDecoder implements Decoder {

    protected KitchenScaleDecoder() {

    }

    KitchenScaleData decode0x10(byte[] datas, KitchenScaleDevice device) {
        KitchenScaleData data = new KitchenScaleData();
        // Frames under 12 bytes return an unfilled reading and leave the device's support info as
        // it was.
        if (datas.length < 12) return data;

        // 0x10 上传秤端设备信息
        KitchenScaleSupportInfo supportInfo = new KitchenScaleSupportInfo();
        supportInfo.setScaleVer(ConvertUtils.byte2Int(datas[4]));
        supportInfo.setBleVer(ConvertUtils.byte2Int(datas[5]));
        supportInfo.setBleType(ConvertUtils.byte2Int(datas[6]));
        // Byte 8 is both stored as the division and read below as a set of flag bits.
        final int div = ConvertUtils.byte2Int(datas[8]);
        supportInfo.setScaleDivision(div);
        // Byte 11 is stored only when a 13th byte exists. The standby field and the supported
        // units need at least 16 bytes, and the half-second count is halved back to seconds,
        // mirroring the doubling in setScaleStandbyTimeNew.
        if (datas.length > 12) supportInfo.setExpandFunction(datas[11]);
        final int unit = ConvertUtils.byte2Int(datas[7]);
        supportInfo.setUnit(unit);
        if (datas.length >= 16) {
            supportInfo.setScaleOverTime(ConvertUtils.twoByte2Int(datas[13], datas[14]) / 2);
            supportInfo.setSupportUnits(ConvertUtils.byte2Int(datas[12]));
        }

        QNLogger.logInteriorD(KitchenScaleConstant.KITCHEN_TAG, "Mac: " + ConvertUtils.byte2Mac(ConvertUtils.objectArrayConvertToByteArray(
                datas[8], datas[7], datas[6], datas[5], datas[4], datas[3])));
        QNLogger.logInteriorD(KitchenScaleConstant.KITCHEN_TAG, "ScaleVer Hex: " +
                ConvertUtils.bytes2HexString(ConvertUtils.int2Bytes(supportInfo.getScaleVer(), 1, false)));
        QNLogger.logInteriorD(KitchenScaleConstant.KITCHEN_TAG, "BleVer Hex: "+
                ConvertUtils.bytes2HexString(ConvertUtils.int2Bytes(supportInfo.getBleVer(), 1, false)));
        device.setKitchenScaleSupportInfo(supportInfo);

        // Flag bits of byte 8 are: bit 0 peel, bit 1 negative, bit 2 overload, bit 3 steady, and
        // bit 4 selects a 0.1 weight factor. For example, 0x19 sets peel, steady and the 0.1
        // factor.
        final boolean isOz = (div >> 4 & 0x01) == 1;
        final double weightFactor = isOz ? 0.1 : 1;
        final double weight = ConvertUtils.twoByte2Double(datas[9], datas[10], weightFactor);
        data.setMeasureTime(System.currentTimeMillis() / 1000);
        data.setSteady((div >> 3 & 0x01) == 1);
        data.setWeight(weight);
        data.setPeel((div & 0x01) == 1);
        data.setNegative((div >> 1 & 0x01) == 1);
        data.setOverload((div >> 2 & 0x01) == 1);

        // Unit byte values are the same single bits that setScaleConfig sends, and any unknown
        // value reads as grams.
        switch (unit) {
            case 0x01:
                data.setUnit(WeightUnitEnum.UNIT_G);
                break;
            case 0x02:
                data.setUnit(WeightUnitEnum.UNIT_ML);
                break;
            case 0x04:
                data.setUnit(WeightUnitEnum.UNIT_ML_MILK);
                break;
            case 0x08:
                data.setUnit(WeightUnitEnum.UNIT_FL_OZ);
                break;
            case 0x10:
                data.setUnit(WeightUnitEnum.UNIT_LB_OZ);
                break;
            default:
                data.setUnit(WeightUnitEnum.UNIT_G);
        }

        return data;
    }

}
