package unnamed;

public final class Timer {
    /**
     * -1 means there is no reference time yet. The next tick only records the time.
     */
    private long lastTime = -1L;
    private long interval;
    private long accumulated;
    private boolean running;

    /**
     * Create a new timer with a fixed interval.
     * Starts in running state.
     */
    public Timer(long interval) {
        this.interval = interval;
        running = true;
    }

    /**
     * Advance the timer.
     * Returns true when a full interval has elapsed.
     * If stopped, always returns false.
     */
    public final boolean tick(long now) {
        if (!running) {
            return false;
        }

        // The first tick after creation, start, stop or any clear never fires.
        if (lastTime == -1L) {
            lastTime = now;
        } else {
            accumulated += now - lastTime;
            lastTime = now;
            // Only one interval is consumed per tick, and the rest carries over. Example: interval
            // 15 and a gap of 40 fires with 25 left, and the next tick fires again with 10 left.
            if (accumulated >= interval) {
                accumulated -= interval;
                return true;
            }
        }
        return false;
    }

    /**
     * Reset the accumulated time to zero and clear lastTime reference.
     */
    public final void clearAccumulated() {
        accumulated = 0L;
        lastTime = -1L;
    }

    /**
     * Change the interval, and clear accumulated.
     */
    public final void setInterval(int newInterval) {
        interval = newInterval;
        clearAccumulated();
    }

    /**
     * Forget the previous lastTime so next tick re-initializes.
     */
    public final void clearLastTime() {
        // Keeps accumulated, so earlier time counts but the gap until the next tick is dropped.
        lastTime = -1L;
    }

    /**
     * Start the timer (clears accumulated and lastTime).
     */
    public final void start() {
        clearAccumulated();
        running = true;
    }

    /**
     * Stop the timer (clears accumulated and lastTime).
     */
    public final void stop() {
        clearAccumulated();
        running = false;
    }

    /**
     * Returns true if the timer is currently running.
     */
    public final boolean isRunning() {
        return running;
    }
}
