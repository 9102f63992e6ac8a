/*
 * Throttles progress reporting and measures the download rate; it has no locking, so
 * DownloadRunner calls update only from its own thread.
 */
package download;

public final class SpeedMonitor {
    // KB/s over the last interval
    public volatile long speed;
    private long lastTime = System.nanoTime();
    private long lastBytes;

    // Recomputes the speed when half a second has passed; true when it did
    public boolean update(long bytes) {
        long elapsedMs = (System.nanoTime() - lastTime) / 1000000L;
        if (elapsedMs < 500) {
            return false;
        }
        // Example: 512000 new bytes over 500 ms gives 512000 * 1000 / 500 / 1024 = 1000 KB/s.
        // elapsedMs is at least 500 here, so the division never divides by zero.
        speed = (bytes - lastBytes) * 1000L / elapsedMs / 1024L;
        lastTime = System.nanoTime();
        lastBytes = bytes;
        return true;
    }
}
