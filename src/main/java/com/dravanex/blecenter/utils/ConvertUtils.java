/*
 * Static helpers that build command frames, turn reply bytes into numbers and print bytes as hex.
 * Bytes read through byte2Int are treated as unsigned.
 */
package com.dravanex.blecenter.utils;

import android.util.Pair;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Byte conversions of the device protocol. Two-byte values are big-endian unless said otherwise.
 */
public final class ConvertUtils {

    /**
     * The 16-bit short form of a UUID on the Bluetooth base, such as "fff1".
     */
    public static String uuidClip(UUID uuid) {
        // Takes characters 4 to 7 of the lowercase text form, so
        // 0000fff1-0000-1000-8000-00805f9b34fb gives fff1. Any other UUID is clipped the same way
        // without a check.
        return uuid.toString().substring(4, 8);
    }

    public static String bytes2HexString(byte[] bytes) {
        // Uppercase, two digits per byte, so {0x0A, 0xFF} gives "0A FF"; an empty array gives an
        // empty string.
        return join(bytes, " ");
    }

    /**
     * Six bytes as "AA:BB:CC:DD:EE:FF".
     */
    public static String byte2Mac(byte[] bytes) {
        // The length is not checked; any number of bytes is joined.
        return join(bytes, ":");
    }

    private static String join(byte[] bytes, String separator) {
        final StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            if (builder.length() > 0) builder.append(separator);
            // %02X prints a negative byte as its unsigned value, so -1 shows as FF with no sign.
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }

    /**
     * A command frame: [cmd, length of the whole frame, values..., checksum], the checksum being the
     * low byte of the sum of all bytes before it.
     */
    public static byte[] cmdWithCntCheckSum(int cmd, int... values) {
        // cmdWithCntCheckSum(0x10, 1, 2) builds [0x10, 0x05, 0x01, 0x02, 0x18]: five bytes, and
        // 0x10+5+1+2 = 0x18. cmd and each value keep only their low byte.
        final byte[] frame = new byte[values.length + 3];
        frame[0] = (byte) cmd;
        frame[1] = (byte) frame.length;
        for (int i = 0; i < values.length; i++) frame[i + 2] = (byte) values[i];
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) sum += frame[i];
        // Summing signed bytes gives the same low byte as summing unsigned ones, so the cast
        // yields the same checksum.
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }

    /**
     * Each pair is an index in a reply frame and the byte it must hold.
     */
    @SafeVarargs
    public static List<Pair<Integer, Byte>> createMatchByteList(Pair<Integer, Byte>... matchBytes) {
        // The list is fixed-size and backed by the given array.
        return Arrays.asList(matchBytes);
    }

    public static int byte2Int(byte b) {
        return b & 0xFF;
    }

    public static byte[] int2TwoByte(int value, boolean littleEndian) {
        return int2Bytes(value, 2, littleEndian);
    }

    /**
     * The low length bytes of value, most significant first unless littleEndian.
     */
    public static byte[] int2Bytes(int value, int length, boolean littleEndian) {
        final byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            // int2Bytes(0x1234, 2, false) gives [0x12, 0x34], and with littleEndian [0x34, 0x12].
            // Higher bytes of value are dropped, so 0x12345 gives [0x23, 0x45].
            final byte b = (byte) (value >> (8 * i));
            bytes[littleEndian ? i : length - 1 - i] = b;
        }
        return bytes;
    }

    public static int twoByte2Int(byte high, byte low) {
        // Ranges from 0 to 65535; 0x12 and 0xFF give 0x12FF = 4863.
        return byte2Int(high) << 8 | byte2Int(low);
    }

    /**
     * The unsigned big-endian value times factor, without binary rounding noise (123 and 0.1 give
     * 12.3).
     */
    public static double twoByte2Double(byte high, byte low, double factor) {
        // BigDecimal.valueOf takes the double's shortest decimal text, which keeps 0.1 exact; 0xFF
        // 0xFF with 0.01 gives 655.35.
        return BigDecimal.valueOf(twoByte2Int(high, low)).multiply(BigDecimal.valueOf(factor)).doubleValue();
    }

    public static byte[] objectArrayConvertToByteArray(Byte... bytes) {
        final byte[] result = new byte[bytes.length];
        // A null element throws NullPointerException when it is unboxed.
        for (int i = 0; i < bytes.length; i++) result[i] = bytes[i];
        return result;
    }
}
