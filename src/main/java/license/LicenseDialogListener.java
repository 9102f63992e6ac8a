/*
 * A dialog button handler that runs AppConfig.checkLicense with the stored activity, URL and id,
 * whichever button it is attached to, since which is ignored.
 */
package license;

import android.app.Activity;
import android.content.DialogInterface;

import config.AppConfig;

public final class LicenseDialogListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String url;
    public final String id;

    public LicenseDialogListener(Activity activity, String url, String id) {
        this.activity = activity;
        this.url = url;
        this.id = id;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppConfig.checkLicense(activity, url, id);
    }
}
