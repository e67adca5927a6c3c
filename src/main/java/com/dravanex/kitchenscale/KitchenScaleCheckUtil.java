/*
 * Classifies BLE scan results and reads a model string from their manufacturer data. Both methods
 * look only at the first manufacturer entry, and decodeInternalModel needs the type that
 * checkScaleType returns.
 */
package com.dravanex.kitchenscale;

import android.bluetooth.le.ScanResult;
import android.util.SparseArray;

import com.dravanex.blecenter.base.LibraryDeviceType;
import com.dravanex.blecenter.utils.DeviceTypeCheckUtil;
import com.dravanex.kitchenscale.constant.KitchenScaleConstant;

public final class KitchenScaleCheckUtil {

    /**
     * A company device counts as a kitchen scale only when its first entry has more than 11 bytes
     * and byte 11 is 0x21. Company devices of any other kind stay NOT_COMPANY.
     */
    public static LibraryDeviceType checkScaleType(ScanResult scanResult) {
        LibraryDeviceType deviceType = LibraryDeviceType.NOT_COMPANY;
        if (DeviceTypeCheckUtil.isCompany(scanResult, KitchenScaleConstant.KITCHEN_TAG)){
            SparseArray<byte[]> datas = scanResult.getScanRecord().getManufacturerSpecificData();
            byte[] data = datas.valueAt(0);
            if (data != null && data.length > 11 && data[11] == 0x21) deviceType = LibraryDeviceType.BLE_KITCHEN_SCALE;
        }
        return deviceType;
    }

    /**
     * Formats the first two bytes as four uppercase hex digits; for example, 0x0A and 0xF3 give
     * "0AF3", because a Byte prints unsigned. Any other type, or a shorter entry, gives an empty
     * string.
     */
    public static String decodeInternalModel(ScanResult scanResult, LibraryDeviceType type) {
        String body = "";
        if (null != type && type == LibraryDeviceType.BLE_KITCHEN_SCALE) {
            SparseArray<byte[]> datas = scanResult.getScanRecord().getManufacturerSpecificData();
            if (datas != null && datas.size() > 0) {
                byte[] frame = datas.valueAt(0);
                if (frame != null && frame.length > 1) {
                    body = String.format("%02X%02X", frame[0], frame[1]);
                }
            }
        }
        return body;
    }

}
