/*
 * Opens a file in another app. It turns the file into a FileProvider content URI, guesses the MIME
 * type from the extension, and grants the receiving app read access to that URI.
 */
package files;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

public final class FileActions {
    // Offers the file to an app that can view it
    public static void open(Activity activity, File file) {
        Uri uri = FileProvider.getUriForFile(activity, file, activity.getPackageName());
        String name = file.getName();
        // With no dot, lastIndexOf gives -1 and the whole name is used; "Report.PDF" becomes
        // "pdf".
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // An unknown extension falls back to the wildcard type, so any viewer may be offered.
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // When no app can handle the intent, the exception is swallowed and nothing is shown.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
