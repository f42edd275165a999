package com.belrerix.libzzors2d.utils;

import android.os.SystemClock;

/**
 * Sleeps to cap the frame rate and reports an average over the last ten frames.
 */
public class FrameRateLimiter {
    private static final int FRAME_RATE_FILTERING_COUNT = 10;

    private int currentFrameIntervalIndex = 0;
    private final long[] frameIntervals = new long[FRAME_RATE_FILTERING_COUNT];
    private long frameStartTimeMs; // Timestamp of when the current frame started

    /*
     * Intended to be called at the end of onDrawFrame(), this function will ensure that onDrawFrame() is never called more often than the desired frameRate
     * Be aware that if the process takes longer than the desired frame interval (Time interval between frames in ms), obviously nothing can be done. This function
     * will simply return as soon as the drawing process is completed
     *
     * Returns: A previous frame rate average
     * */
    public long limitFrameRate(final int desiredFrameRate) {
        // On the first call frameStartTimeMs is 0, so this is the whole time since boot and no
        // sleep happens.
        long elapsedFrameTimeMs = SystemClock.elapsedRealtime() - frameStartTimeMs;
        // Integer milliseconds: 60 fps gives 16 ms, so the real cap is about 62 fps.
        long desiredFrameIntervalMs = 1000 / desiredFrameRate;
        long timeToWaitForDesiredFrameInterval = desiredFrameIntervalMs - elapsedFrameTimeMs;

        if (timeToWaitForDesiredFrameInterval > 0) {
            SystemClock.sleep(timeToWaitForDesiredFrameInterval);
            // A frame that had to wait counts as exactly the desired interval in the average.
            elapsedFrameTimeMs = desiredFrameIntervalMs;
        }

        // Taken after the sleep, so the next frame's time covers everything until the next call.
        frameStartTimeMs = SystemClock.elapsedRealtime();
        currentFrameIntervalIndex++;
        if (currentFrameIntervalIndex >= FRAME_RATE_FILTERING_COUNT) {
            currentFrameIntervalIndex = 0;
        }
        frameIntervals[currentFrameIntervalIndex] = elapsedFrameTimeMs;

        long currentFrameIntervalSum = 0;
        for (int i = 0; i < FRAME_RATE_FILTERING_COUNT; i++) {
            currentFrameIntervalSum += frameIntervals[i];
        }

        // Integer mean of the ten stored intervals, e.g. ten 16 ms frames give 1000 / 16 = 62.
        return 1000 / (currentFrameIntervalSum / FRAME_RATE_FILTERING_COUNT);
    }
}
