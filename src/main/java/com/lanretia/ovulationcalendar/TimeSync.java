/*
 * Keeps the last sync time as epoch seconds in the time_synched preference, and measures how long
 * ago it was for syncStatus to compare against.
 */
package com.lanretia.ovulationcalendar;

public abstract class TimeSync {
    protected static long currentTimeSeconds() {
        long val = 0;
        try {
            long currentTimeMs = System.currentTimeMillis();
            val = System.currentTimeMillis() / 1000;
        } catch (Exception e) {
        }
        return val;
    }

    /**
     * Returns 0 when the sync age minus 5 is not positive, or when m is below it; otherwise -1.
     * Example: 100 seconds since sync gives a bound of 95, so m 90 gives 0 and m 95 gives -1.
     */
    protected static int syncStatus(long m) {
        int val = -1;
        try {
            long minTime = secondsSinceSync() - 5;
            boolean ok = minTime > 0 ? m < minTime : true;
            if (ok) val = 0;
        } catch (Exception e) {
        }
        return val;
    }

    /**
     * Returns 0 when AppUtils.isEmptyOrZero accepts the stored value, and also when it fails to
     * parse, which syncStatus then treats as no bound.
     */
    protected static long secondsSinceSync() {
        long val = 0;
        try {
            String strTime = AppUtils.getPreference("time_synched");
            if (AppUtils.isEmptyOrZero(strTime)) return 0;
            long num = Long.parseLong(strTime);
            val = currentTimeSeconds() - num;
        } catch (Exception e) {
        }
        return val;
    }

    protected static void markSynced() {
        try {
            AppUtils.putPreference("time_synched", String.valueOf(currentTimeSeconds()));
        } catch (Exception e) {
        }
    }
}
