package com.belribex.lolicam.util;

public class TimeUtils {
    /** Seconds since the epoch. */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
