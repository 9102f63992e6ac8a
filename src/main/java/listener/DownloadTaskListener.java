/*
 * As posted by DownloadTask and DownloadRunner, a run goes onPending, onStarted, onConnected, any
 * number of onProgress calls, then exactly one of onCompleted, onPaused or onError. onWarn comes
 * instead when start is called on a live task.
 */
package listener;

import download.DownloadTask;

// Receives a download's events on the main thread
public abstract class DownloadTaskListener {
    public abstract void onPending();

    public abstract void onStarted();

    public abstract void onConnected();

    public abstract void onProgress(DownloadTask task, int soFarBytes, int totalBytes);

    public abstract void onCompleted(DownloadTask task);

    public abstract void onPaused();

    public abstract void onError();

    public abstract void onWarn();
}
