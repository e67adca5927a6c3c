/*
 * Checks how KitchenScaleDecoder turns a 0x10 reading frame into KitchenScaleData and, along the
 * way, stores a KitchenScaleSupportInfo on the device passed to decode0x10. It also checks how
 * that support info derives its unit list, ratio and limits from raw fields. Every frame is cut
 * from one 16-byte template, so each case varies only the length, the unit byte or the flag byte.
 * JUnit builds a fresh instance per test, so the shared decoder and device start empty each time.
 */
package com.dravanex.kitchenscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.dravanex.blecenter.constant.WeightUnitEnum;
import com.dravanex.kitchenscale.model.KitchenScaleData;
import com.dravanex.kitchenscale.model.KitchenScaleDevice;
import com.dravanex.kitchenscale.model.KitchenScaleSupportInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KitchenScaleDecoderTest {
    private final KitchenScaleDecoder decoder = new KitchenScaleDecoder();
    /**
     * Read from an empty parcel, so the device has no support info until a long enough frame is
     * decoded.
     */
    private final KitchenScaleDevice device = KitchenScaleDevice.CREATOR.createFromParcel(Parcel.obtain());

    /** A 0x10 frame of the given length: versions 1, 2, 3, then unit, flags, weight 1234, capabilities 0x15, units 0x05. */
    private static byte[] frame(int length, int unit, int flags) {
        // Byte 1 stays 16 and the last byte stays 0 at every length, so these tests expect
        // decoding to follow the array's real length. The weight is bytes 9-10 big-endian: 0x04D2
        // is 1234.
        byte[] full = {0x10, 16, 0, 0, 1, 2, 3, (byte) unit, (byte) flags, 0x04, (byte) 0xD2, 0x15, 0x05, 0, 120, 0};
        return Arrays.copyOf(full, length);
    }

    @Test
    public void frameLengthDecidesWhatIsRead() {
        // An 11-byte frame already holds the unit byte at index 7, yet the unit comes back null
        // and no support info is stored.
        KitchenScaleData data = decoder.decode0x10(frame(11, 1, 0), device);
        assertNull(data.getUnit());
        assertNull(device.getKitchenScaleSupportInfo());

        // At 12 bytes the support info appears, but byte 11 (0x15) is not taken as the expand
        // function, and with no units byte all five units are listed.
        decoder.decode0x10(frame(12, 1, 0), device);
        KitchenScaleSupportInfo info = device.getKitchenScaleSupportInfo();
        assertEquals(0, info.getExpandFunction());
        assertEquals(5, info.getSupportUnitList().size());

        // Only the full frame fills the versions, the expand function and the over time. Bytes
        // 13-14, 0 and 120, give 60. The info object is replaced, so it is fetched again.
        decoder.decode0x10(frame(16, 1, 0), device);
        info = device.getKitchenScaleSupportInfo();
        assertEquals(List.of(1, 2, 3, 0x15, 60), List.of(info.getScaleVer(), info.getBleVer(), info.getBleType(),
                (int) info.getExpandFunction(), info.getScaleOverTime()));
        // Units byte 0x05 sets the code bits 1 (g) and 4 (milk ml).
        assertEquals(List.of(WeightUnitEnum.UNIT_G, WeightUnitEnum.UNIT_ML_MILK), info.getSupportUnitList());
    }

    @Test
    public void unitCodesAndWeightFactor() {
        // Each code is one bit. Code 3 sets both the g and ml bits and decodes as grams.
        int[] codes = {1, 2, 4, 8, 16, 3};
        WeightUnitEnum[] units = {WeightUnitEnum.UNIT_G, WeightUnitEnum.UNIT_ML, WeightUnitEnum.UNIT_ML_MILK,
                WeightUnitEnum.UNIT_FL_OZ, WeightUnitEnum.UNIT_LB_OZ, WeightUnitEnum.UNIT_G};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(units[i], decoder.decode0x10(frame(16, codes[i], 0), device).getUnit());
        }
        // Flag 0x08 alone keeps the raw 1234. Adding 0x10 divides it by ten, giving 123.4.
        assertEquals(1234, decoder.decode0x10(frame(16, 1, 0x08), device).getWeight(), 0);
        assertEquals(123.4, decoder.decode0x10(frame(16, 1, 0x18), device).getWeight(), 0);
    }

    private static KitchenScaleSupportInfo info(int scaleDivision, int expandFunction, int unit) {
        KitchenScaleSupportInfo info = new KitchenScaleSupportInfo();
        info.setScaleDivision(scaleDivision);
        info.setExpandFunction((byte) expandFunction);
        info.setUnit(unit);
        return info;
    }

    @Test
    public void supportInfoBits() {
        KitchenScaleSupportInfo info = info(0, 0, 1);
        info.setSupportUnits(0x20);
        // A nonzero units value with no known bit gives an empty list, whereas 0 lists all five
        // units.
        assertEquals(List.of(), info.getSupportUnitList());
        // The ratio depends on the division, expand and unit together. Division 0x10 with fl oz
        // gives 2, adding expand 0x20 with lb oz gives 1, and expand 0x60 gives 2 for lb oz but 1
        // for grams.
        assertEquals(2, info(0x10, 0, 8).getCurUnitRatio());
        assertEquals(1, info(0x10, 0x20, 16).getCurUnitRatio());
        assertEquals(2, info(0, 0x60, 16).getCurUnitRatio());
        assertEquals(1, info(0, 0x60, 1).getCurUnitRatio());
        // Bit 7 of the division changes the max weight: 0x7F gives 3 and 0x80 gives 5.
        assertEquals(3, info(0x7F, 0, 1).getMaxWeight());
        assertEquals(5, info(0x80, 0, 1).getMaxWeight());
        assertEquals(3, info(0x60, 0, 1).getBatteryNumber());
    }
}
