package com.velvonex.sdk.utils;

public class TimeUtil {
    /**
     * Current time in unix seconds.
     */
    public static long unixTime() {
        // Integer division drops the milliseconds: 1700000000999 ms becomes 1700000000.
        return System.currentTimeMillis() / 1000;
    }
}
