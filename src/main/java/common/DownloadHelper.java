/*
 * Works out a file name and fills in a DownloadTask under the app's external Downloads directory,
 * leaving it in DownloadController.pending for the start step.
 */
package common;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

import config.AppConfig;
import download.DownloadController;
import download.DownloadTask;

public final class DownloadHelper {
    // Prepares the task for url; DownloadStartTask starts it
    public static void startDownload(String url, String contentDisposition) {
        String name = null;
        String value = contentDisposition;
        // A value wrapped in square brackets is unwrapped before searching.
        if (value.startsWith("[") && value.endsWith("]")) {
            value = value.substring(1, value.length() - 1);
        }
        int index = value.indexOf("filename=");
        if (index >= 0) {
            // The 9 skips the text "filename=". For example, attachment; filename="a b.pdf";
            // size=3 gives a b.pdf.
            name = value.substring(index + 9);
            int end = name.indexOf(';');
            if (end >= 0) {
                name = name.substring(0, end);
            }
            name = name.replace("\"", "").trim();
        }
        // When the header names no file, the URL's last path segment is used, and failing that,
        // its host.
        if (name == null || name.isEmpty()) {
            name = Uri.parse(url).getLastPathSegment();
        }
        if (name == null) {
            name = Uri.parse(url).getHost();
        }
        File dir = AppConfig.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        DownloadTask task = new DownloadTask(url);
        task.path = dir.getPath();
        task.pathAsDirectory = true;
        // Only the last path component is kept, so a name such as dir/x.apk is saved as x.apk
        // inside the Downloads directory.
        task.fileName = new File(name).getName();
        DownloadController.pending = task;
    }
}
