/*
 * Reacts to a download task's events for the browser screen; only completion and progress do
 * anything. On completion it closes the download panel, builds the saved file's path, opens the
 * file and shows where it was saved. Each progress event rewrites downloadInfoLabel with sizes,
 * percentage and speed. The holder's owner is cast to BrowserActivity at each use.
 */
package browser;

import java.io.File;
import java.text.DecimalFormat;

import app.R;

import listener.DownloadTaskListener;

import app.browser.BrowserActivity;
import app.browser.ResourceStrings;
import callback.ActivityHolder;
import config.AppConfig;
import common.PathUtils;
import download.DownloadTask;
import files.FileActions;
import ui.Toasts;

public final class DownloadProgressListener extends DownloadTaskListener {
    public final ActivityHolder holder;

    @Override
    public final void onPending() {
    }

    public DownloadProgressListener(ActivityHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onCompleted(DownloadTask downloadTask) {
        ((BrowserActivity) holder.owner).runOnUiThread(new DownloadPanelCloser(7, this));
        BrowserActivity owner = (BrowserActivity) holder.owner;
        // Full path of the saved file: directory plus file name, or the path itself
        String path = null;
        if (downloadTask.path != null) {
            // A directory path needs fileName to form the full path. Without it, path stays null
            // and nothing is opened or shown.
            if (downloadTask.pathAsDirectory) {
                if (downloadTask.fileName != null) {
                    path = PathUtils.join(downloadTask.path, downloadTask.fileName);
                }
            } else {
                path = downloadTask.path;
            }
        }
        if (path == null) {
            return;
        }
        FileActions.open(owner.activity, new File(path));
        Toasts.show(owner, String.format(owner.getString(R.string.download_saved), path));
    }

    @Override
    public final void onStarted() {
    }

    @Override
    public final void onProgress(DownloadTask downloadTask, int progress, int totalSize) {
        String formatFileSize = AppConfig.formatSize(progress);
        formatFileSize = formatFileSize + "/" + AppConfig.formatSize(totalSize);
        // The product is taken in long because progress * 100 overflows int above about 21 MB:
        // 30,000,000 bytes gives 3,000,000,000. Integer division runs before formatting, so 512 of
        // 2048 gives 25 and 2047 of 2048 gives 99. A zero or negative total takes the decoded
        // fallback and avoids dividing by zero.
        String percent = totalSize > 0 ? new DecimalFormat(ResourceStrings.decode("")).format((((long) progress) * 100) / ((long) totalSize)) + "%" : ResourceStrings.decode("");
        // speedMonitor.speed is multiplied by 1024 before formatSize shows it.
        long speedBytesPerSec = downloadTask.runner.speedMonitor.speed * 1024L;
        ((BrowserActivity) holder.owner).downloadInfoLabel.setText(downloadTask.fileName + "\n" + String.format(((BrowserActivity) holder.owner).getString(R.string.download_progress), new Object[]{formatFileSize, percent, AppConfig.formatSize(speedBytesPerSec)}));
    }

    @Override
    public final void onWarn() {
    }

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onPaused() {
    }

    @Override
    public final void onError() {
    }
}
