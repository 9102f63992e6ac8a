/*
 * Two static pass-throughs: one sets a StaticLayout.Builder's text direction, the other asks the
 * browser activity for permissions under request code 100, which its permission result callback
 * then receives.
 */
package util;

import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;

import app.browser.BrowserActivity;

public abstract class CompatHelper {
    public static void applyTextDirection(
            StaticLayout.Builder builder,
            TextDirectionHeuristic heuristic) {
        builder.setTextDirection(heuristic);
    }

    public static void requestPermissions(BrowserActivity activity, String[] permissions) {
        activity.requestPermissions(permissions, 100);
    }
}
