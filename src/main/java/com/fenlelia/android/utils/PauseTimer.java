/*
 * Counts fixed intervals on a Handler of the main looper. pause keeps the count and start resets
 * it. The tick runnable adds interval to ticked, reposts itself unless duration is reached, then
 * calls onTick.
 */
package com.fenlelia.android.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onTick on the main thread every interval until cancelled, or until duration has passed
 * when it is not -1. The first tick comes after the start time (the interval unless set), so a
 * paused timer resumes with the time that setStartTime gives it.
 */
public abstract class PauseTimer {

    private final long interval;
    private final long duration;
    private long startTime;
    private long ticked;
    private boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            ticked += interval;
            // With interval 1000 and duration 3000, the third tick brings ticked to 3000 and stops
            // the timer, and onTick is still called.
            if (duration != -1 && ticked >= duration)
                running = false;
            else
                handler.postDelayed(this, interval);
            // Reposting before onTick lets an onTick that calls cancel remove the next tick.
            onTick();
        }
    };

    public PauseTimer(long interval, long duration) {
        this.interval = interval;
        this.duration = duration;
        this.startTime = interval;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Starts counting down from the start time; a timer that already runs goes on as it is.
     */
    public void start() {
        if (!running) {
            ticked = 0;
            resume();
        }
    }

    public void pause() {
        cancel();
    }

    public void resume() {
        if (!running) {
            running = true;
            // ticked is not reset here, so a resumed timer keeps its progress toward duration.
            handler.postDelayed(tick, startTime);
        }
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public abstract void onTick();
}
