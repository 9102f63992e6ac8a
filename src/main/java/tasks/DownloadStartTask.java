/*
 * Takes the download DownloadHelper left in DownloadController.pending, wires the browser's
 * download panel to it and starts it. It does nothing unless the storage check passes and a task
 * is actually pending.
 */
package tasks;

import android.app.Activity;
import android.view.View;

import app.browser.BrowserActivity;
import browser.BrowserActionListener;
import browser.DownloadProgressListener;
import callback.ActivityHolder;
import download.DownloadController;
import download.DownloadTask;

public final class DownloadStartTask implements Runnable {
    public final BrowserActivity browser;
    public final Activity activity;
    public final String url;
    public final int kind;

    public DownloadStartTask(BrowserActivity browser, Activity activity, String url, int kind) {
        this.browser = browser;
        this.activity = activity;
        this.url = url;
        this.kind = kind;
    }

    // Shows the download panel and starts the task DownloadHelper prepared
    @Override
    public void run() {
        if (!browser.checkStoragePermission()) {
            return;
        }
        final DownloadTask task = DownloadController.pending;
        if (task == null) {
            return;
        }
        // Cleared before starting so that running this again cannot start the same task twice.
        DownloadController.pending = null;
        browser.downloadDivider.setVisibility(View.VISIBLE);
        browser.downloadInfoLabel.setText(task.fileName);
        // While a run is live, the add button is disabled and pause is enabled; the add handler
        // sets them the same way before restarting.
        browser.downloadAddButton.setEnabled(false);
        browser.downloadPauseButton.setEnabled(true);
        browser.downloadPauseButton.setOnClickListener(new BrowserActionListener(browser, 2));
        browser.downloadCancelButton.setOnClickListener(new BrowserActionListener(browser, 1));
        // Restarting through start creates a new runner, which begins from byte zero because an
        // ended run deletes its part file.
        browser.downloadAddButton.setOnClickListener(view -> {
            browser.downloadAddButton.setEnabled(false);
            browser.downloadPauseButton.setEnabled(true);
            task.start();
        });
        // Set before start, because start posts listener::onPending and that method reference
        // dereferences the listener immediately.
        task.listener = new DownloadProgressListener(new ActivityHolder(browser));
        task.start();
    }
}
