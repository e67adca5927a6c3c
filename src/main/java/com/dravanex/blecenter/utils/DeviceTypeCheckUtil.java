/*
 * Checks whether a scan result carries manufacturer data. A null result, record or data array each
 * gives false, and the answer is logged at debug level under tag.
 */
package com.dravanex.blecenter.utils;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.util.SparseArray;

public final class DeviceTypeCheckUtil {

    /**
     * True when the advert carries at least one manufacturer-specific data entry, which the
     * device type checks then read.
     */
    public static boolean isCompany(ScanResult scanResult, String tag) {
        final ScanRecord record = null == scanResult ? null : scanResult.getScanRecord();
        final SparseArray<byte[]> datas = null == record ? null : record.getManufacturerSpecificData();
        final boolean company = null != datas && datas.size() > 0;
        QNLogger.logD(tag, "isCompany: " + company);
        return company;
    }
}
