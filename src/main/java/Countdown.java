/**
 * Counts down a duration in milliseconds using the wall clock, and the constructor starts it at
 * once. remaining() never returns less than 0. pause() clears the running flag and adds the time
 * since the last start() to accumulated.
 */
public final class Countdown {
    private long duration;
    private long accumulated;
    private long lastStart;
    private boolean running;

    public Countdown(long durationMs) {
        this.duration = durationMs;
        this.start();
    }

    public final void start() {
        this.running = true;
        this.lastStart = System.currentTimeMillis();
        this.accumulated = this.lastStart;
    }

    public final void setDuration(long durationMs) {
        this.duration = durationMs;
    }

    public final long remaining() {
        long now = System.currentTimeMillis();
        long total = this.accumulated + this.duration - now;
        if (running) {
            // While running, only the time since the last start() counts: a duration of 5000
            // started 1200 ms ago gives 3800.
            total = this.duration - (now - this.lastStart);
        }
        return total > 0L ? total : 0L;
    }

    public final void pause() {
        if (this.running) {
            this.running = false;
            this.accumulated += System.currentTimeMillis() - this.lastStart;
        }
    }

    public final boolean isRunning() {
        return this.running;
    }
}
