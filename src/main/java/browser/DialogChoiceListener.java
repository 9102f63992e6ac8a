/*
 * Handles dialog button and list clicks, with the action number picking the response: open a
 * screen from a decoded intent action, just dismiss, request storage permissions, or start one of
 * three ways to get a file. Action 5 does nothing, and every action not handled, 4 included,
 * finishes the activity. For action 3 the clicked index i chooses between camera capture and two
 * chooser intents, whose results come back under request codes 11 and 10000.
 */
package browser;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

import app.browser.BrowserActivity;
import app.browser.ResourceStrings;
import util.CompatHelper;
import ui.Toasts;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int action;
    public final BrowserActivity activity;

    public DialogChoiceListener(BrowserActivity activity, int type) {
        this.action = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                dialogInterface.dismiss();
                this.activity.startActivity(new Intent(ResourceStrings.decode("")));
                return;
            case 1:
                dialogInterface.dismiss();
                return;
            case 2:
                dialogInterface.dismiss();
                CompatHelper.requestPermissions(this.activity, BrowserActivity.STORAGE_PERMISSIONS);
                return;
            case 3:
                Intent intent;
                File file;
                // Index 0 falls through to the camera capture below and 1 and 2 open a chooser.
                // Any other index, including the negative values dialog buttons pass, does
                // nothing.
                if (i != 0) {
                    String title = ResourceStrings.decode("");
                    switch (i) {
                        case 1:
                            intent = new Intent(ResourceStrings.decode(""));
                            intent.addCategory(ResourceStrings.decode(""));
                            intent.setType(ResourceStrings.decode(""));
                            this.activity.startActivityForResult(Intent.createChooser(intent, title), 10000);
                            return;
                        case 2:
                            intent = new Intent(ResourceStrings.decode(""));
                            intent.setType("*/*");
                            this.activity.startActivityForResult(Intent.createChooser(intent, title), 10000);
                            return;
                        default:
                            return;
                    }
                }
                intent = new Intent(ResourceStrings.decode(""));
                // The name is the current time in milliseconds plus a decoded suffix, inside the
                // app's internal files directory, so each capture gets a new file.
                file = new File(this.activity.getFilesDir(), System.currentTimeMillis() + ResourceStrings.decode(""));
                // A missing file gets its parent directories created, and an existing one is
                // deleted first.
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                } else if (file.exists()) {
                    file.delete();
                }
                try {
                    // The FileProvider authority is the package name plus a decoded suffix. The
                    // resulting URI is kept in activity.imageUri and passed to the capture intent
                    // as an extra.
                    this.activity.imageUri = FileProvider.getUriForFile(this.activity, file, this.activity.getPackageName() + ResourceStrings.decode(""));
                    intent.putExtra(ResourceStrings.decode(""), this.activity.imageUri);
                    this.activity.startActivityForResult(intent, 11);
                    return;
                } catch (Exception e) {
                    Toasts.show(this.activity, e.getMessage());
                    this.activity.cancelFileCallbacks();
                    return;
                }
            case 5:
                return;
            default:
                this.activity.finish();
        }
    }
}
