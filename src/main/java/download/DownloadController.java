/*
 * Keeps the shared download state: the one task waiting to be started and the runners whose
 * threads are still going.
 */
package download;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DownloadController {
    // The task DownloadHelper made, waiting for DownloadStartTask to start it
    public static DownloadTask pending;
    /**
     * A CopyOnWriteArrayList lets a runner remove itself from its own thread while pauseAll
     * iterates on another.
     */
    public static final List<DownloadRunner> running = new CopyOnWriteArrayList<>();

    /**
     * Only raises each flag; a runner notices it before writing its next buffer, then posts
     * onPaused and removes itself from running.
     */
    public static void pauseAll() {
        for (DownloadRunner runner : running) {
            runner.paused = true;
        }
    }
}
