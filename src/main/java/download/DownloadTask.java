/*
 * Describes one download and starts it. Each start creates a fresh DownloadRunner on a new thread
 * and registers it in DownloadController.running.
 */
package download;

import listener.DownloadTaskListener;

public final class DownloadTask {
    public final String url;
    public String path;
    public boolean pathAsDirectory;
    public String fileName;
    public DownloadTaskListener listener;
    public DownloadRunner runner;

    public DownloadTask(String url) {
        this.url = url;
    }

    // Downloads from the start on a new thread; warns when already running
    public void start() {
        // A runner that is neither paused nor done is still live, so a second start only posts
        // onWarn. The listener must be set first, because the method reference dereferences it
        // immediately.
        if (runner != null && !runner.paused && !runner.done) {
            runner.main.post(listener::onWarn);
            return;
        }
        runner = new DownloadRunner(this);
        DownloadController.running.add(runner);
        runner.main.post(listener::onPending);
        new Thread(runner).start();
    }
}
