/*
 * Measures network time minus device time in ms, so that the time code can follow network time;
 * network 1,000,500 against device 1,000,000 gives 500.
 */
package com.baidu.scancode.time;

import android.os.SystemClock;

public final class TimeUtil {
    /**
     * Returns the offset of network time from the device clock, in ms, which replaces the stored
     * one. Throws DateTimeException when the device has no network time.
     */
    public static long adjustTime(long storedOffset) {
        return SystemClock.currentNetworkTimeClock().millis() - System.currentTimeMillis();
    }
}
