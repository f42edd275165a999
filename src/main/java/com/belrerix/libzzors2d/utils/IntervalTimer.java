/*
 * Says whether a set number of triggers per second is due, given a running elapsed total, and
 * moves its mark to that total each time it fires.
 */
package com.belrerix.libzzors2d.utils;

public class IntervalTimer {
    private final int INTERVAL_FREQUENCY;
    private long timeSinceLastTrigger;

    public IntervalTimer(int intervalFrequency) {
        INTERVAL_FREQUENCY = intervalFrequency;
    }

    public boolean updateIntervalTimer(long totalElapsedTime) {
        // The period is 1000 / INTERVAL_FREQUENCY in integer math; with frequency 4 it is 250, so
        // a gap of exactly 250 does not fire and 251 does.
        if ((totalElapsedTime - timeSinceLastTrigger) > (1000 / INTERVAL_FREQUENCY)) {
            timeSinceLastTrigger = totalElapsedTime;
            return true;
        }

        return false;
    }
}
