/*
 * Shows a modal message with a single OK button that only dismisses the dialog, because its click
 * listener is null.
 */
package config;

import android.app.Activity;
import android.app.AlertDialog;

// A plain message dialog
public class InfoDialog {
    public static void show(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
