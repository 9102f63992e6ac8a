/*
 * Holds process-wide settings as static fields, plus helpers for permissions, size text, a short
 * device key and the licence check. Booleans default to false and strings to empty, except the
 * flags explicitly set to true.
 */
package config;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.net.ssl.X509TrustManager;

import app.R;
import app.browser.ResourceStrings;
import background.BackgroundExecutor;
import license.LicenseDialogListener;

public class AppConfig {
    /**
     * This must be set before DownloadHelper.startDownload runs, since that method reads it
     * without a check.
     */
    public static Context appContext;
    public static X509TrustManager trustManager;

    public static boolean sdkEnabled, statsEnabled, crashEnabled, testMode, tracking, autoUpdate, forceUpdate,
            pushEnabled, offlineMode, logToFile, wifiOnly, strictMode, verbose, secureTransport, cacheEnabled,
            dnsOverride, preloadEnabled, retryEnabled, proxyEnabled, ignoreSsl, ignoreCert;
    public static String channelId = "", channelName = "", umengKey = "", serverUrl = "", apiHost = "", apiPath = "",
            userAgent = "", versionName = "", buildId = "", region = "", proxyHost = "", proxyPort = "";

    public static boolean showWelcome = true;
    public static boolean showCountdown = true;
    public static boolean showTopSearchBar = true;
    public static boolean showBottomBar = true;
    public static boolean allowDownload = true;
    public static boolean allowScreenshot = true;
    public static boolean backNavigation = true;
    public static boolean licenseCheck = true;
    public static boolean showLawDialog, requireAgreement, fullScreen, confirmExit, showAlert, openNewBrowser,
            freeTrafficEnabled, freeTrafficSocket, requestPermissions, fullScreenVideoDisabled, showSpeedPopup,
            skipDefaultScript, useScriptExtra;
    public static String homeUrls = "", orientation = "", statusBarColor = "", themeColor = "", pageScript = "",
            urlWhitelist = "", permissionFlags = "", alertMessage = "", alertUrl = "", freeTrafficHost = "",
            licenseUrl = "", licenseId = "";

    /**
     * Stops at the first permission not granted. An empty array returns true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static String formatSize(long size) {
        // Below 1024 the size prints as whole bytes. Above that it divides by 1024 at most three
        // times, so 1536 gives 1.5 KB. Locale.US keeps the dot as the decimal separator.
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    // The device id that BrowserActivity.loadHomePage builds
    public static String deviceKey(Context context) {
        // The setting name and the digest algorithm both come from ResourceStrings.get. The lookup
        // result is concatenated with the package name and Build.SERIAL.
        String androidId = Settings.Secure.getString(context.getContentResolver(), ResourceStrings.get(""))
                + context.getPackageName() + Build.SERIAL;
        try {
            byte[] digest = MessageDigest.getInstance(ResourceStrings.get("")).digest(androidId.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints each byte as exactly two digits, negative ones included. The 10
                // characters kept are therefore the first five digest bytes.
                hex.append(String.format("%02x", b));
            }
            return hex.substring(0, 10);
        } catch (NoSuchAlgorithmException e) {
            // If the algorithm is unavailable, the unhashed concatenation is returned instead.
            return androidId;
        }
    }

    // The chooser's first item takes a photo
    public static void prepareMoreMenu(Activity activity) {
        String[] permissions = {Manifest.permission.CAMERA};
        if (!hasPermissions(activity, permissions)) {
            // The request is made only when the camera permission is missing. The answer returns
            // to the activity with request code 1.
            activity.requestPermissions(permissions, 1);
        }
    }

    // Asks the licence server off the main thread; anything but HTTP 200 shows the licence dialog
    public static void checkLicense(Activity activity, String url, String id) {
        // The query is joined with & when the URL already has one. For example, check?v=2 becomes
        // check?v=2&id=…&device=…, with id appended as given.
        String request = url + (url.contains("?") ? "&" : "?") + "id=" + id + "&device=" + deviceKey(activity);
        // The connection runs on the background executor because Android forbids network calls on
        // the main thread.
        BackgroundExecutor.getInstance().execute(() -> {
            int code;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request).openConnection();
                code = connection.getResponseCode();
                connection.disconnect();
            } catch (Exception e) {
                // Any failure, such as no network, becomes -1 and so also shows the dialog.
                code = -1;
            }
            if (code != HttpURLConnection.HTTP_OK) {
                // The dialog is built on the UI thread. Because it cannot be cancelled, only its
                // confirm button closes it.
                activity.runOnUiThread(() -> {
                    AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(R.string.license_refused)
                            .setCancelable(false)
                            .setPositiveButton(R.string.confirm, new LicenseDialogListener(activity, url, id)).create();
                    dialog.show();
                });
            }
        });
    }
}
