/*
 * A thin wrapper over android.util.Log at debug, info and error levels, plus the switch that picks
 * the texts of the response enums.
 */
package com.dravanex.blecenter.utils;

import android.util.Log;

/**
 * The library's log, written through android.util.Log under the tag given.
 */
public final class QNLogger {

    /**
     * This library is the SDK that outside apps ship, so its texts are in English.
     */
    public static boolean isSdkMode() {
        // Each response constant reads this once when its enum loads, so a changed return value
        // affects the stored texts only in a new process.
        return true;
    }

    public static void logD(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logI(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logE(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Details of the library's own workings.
     */
    public static void logInteriorD(String tag, String message) {
        // Writes at debug level exactly as logD does.
        Log.d(tag, message);
    }
}
