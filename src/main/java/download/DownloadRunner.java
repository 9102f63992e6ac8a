/*
 * Runs one download on a background thread: it connects, streams the body into a temporary file
 * beside the target, and renames that file to the target once the byte count checks out. Every
 * listener callback is posted to the main looper, so the listener only runs on the UI thread. The
 * paused and done flags are volatile because other threads touch them: DownloadController.pauseAll
 * sets paused, and DownloadTask.start reads both to decide whether a new run may begin.
 */
package download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.store.TypedHolder;
import common.PathUtils;
import listener.DownloadTaskListener;

// Fetches one task into a temporary file and renames it to the final name once complete
public final class DownloadRunner implements Runnable {
    public final DownloadTask task;
    public final SpeedMonitor speedMonitor = new SpeedMonitor();
    public final Handler main = new Handler(Looper.getMainLooper());
    public volatile boolean paused;
    public volatile boolean done;

    public DownloadRunner(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        DownloadTaskListener listener = task.listener;
        // With pathAsDirectory, path names the folder and fileName is appended to it; otherwise
        // path is already the full file name.
        File target = new File(task.pathAsDirectory ? PathUtils.join(task.path, task.fileName) : task.path);
        File part = null;
        TypedHolder connection = null;
        main.post(listener::onStarted);
        try {
            connection = new TypedHolder(task.url);
            connection.connect();
            int code = connection.getResponseCode();
            // Any status outside 200–299 fails: 404 / 100 is 4, so a 404 throws and ends in
            // onError.
            if (code / 100 != 2) {
                throw new IOException();
            }
            String length = connection.getHeaderField("Content-Length");
            // A missing header gives -1, meaning the size is unknown; the length check after the
            // loop is then skipped, and listeners receive -1 as the total.
            long total = length == null ? -1 : Long.parseLong(length.trim());
            main.post(listener::onConnected);
            target.getParentFile().mkdirs();
            // The part file sits in the target's directory so renameTo stays on one file system,
            // and partial data never appears under the final name.
            part = File.createTempFile("part", ".tmp", target.getParentFile());
            long soFar = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    // Checked once per buffer before writing. Returning runs the finally block,
                    // which deletes the part file, so a later start begins again from byte zero.
                    if (paused) {
                        main.post(listener::onPaused);
                        return;
                    }
                    out.write(buffer, 0, count);
                    soFar += count;
                    // The monitor returns true at most once per half second, which throttles the
                    // progress posts to the main thread.
                    if (speedMonitor.update(soFar)) {
                        progress(listener, soFar, total);
                    }
                }
            }
            // A stream that ends early fails: a Content-Length of 1000 with 900 bytes read throws.
            if (total >= 0 && soFar != total) {
                throw new IOException();
            }
            // Posted unconditionally so the listener sees the final count even when the last
            // update fell inside the half-second throttle.
            progress(listener, soFar, total);
            if (!part.renameTo(target)) {
                throw new IOException();
            }
            main.post(() -> listener.onCompleted(task));
        } catch (IOException | RuntimeException e) {
            main.post(listener::onError);
        } finally {
            // After a successful rename the part path no longer exists, so this only removes what
            // is left over from a pause or an error.
            if (part != null) {
                part.delete();
            }
            // Runs on every exit, including a pause, so DownloadTask.start sees this runner as
            // finished and allows a fresh one.
            DownloadController.running.remove(this);
            done = true;
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void progress(DownloadTaskListener listener, long soFar, long total) {
        main.post(() -> listener.onProgress(task, (int) soFar, (int) total));
    }
}
