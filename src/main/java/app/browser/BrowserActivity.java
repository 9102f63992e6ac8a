/*
 * Hosts a configurable in-app browser around one of two web engines, with an optional welcome and
 * agreement screen, startup alert, licence check, download handling and file uploads, each
 * switched on or off by AppConfig flags. onCreate reads those flags and wires the toolbar and
 * welcome controls to listener objects that get this activity and a numeric code. It returns early
 * at several points, so some view fields can stay unset. The navigation, upload and teardown
 * methods check mCurrentWebView to decide whether x5WebView or systemWebView gets the call. Upload
 * callbacks wait in fields until onActivityResult or cancelFileCallbacks delivers a value and
 * clears them. Permission results come back through onRequestPermissionsResult into
 * permissionGranted, while EventBus events and the MessageHandler trigger URL loads and
 * countdowns.
 */
package app.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import browser.BrowserActionListener;
import browser.CountdownTimerTask;
import browser.DialogCancelListener;
import browser.DialogChoiceListener;
import browser.EnterKeyListener;
import browser.HideOnClickListener;
import browser.TipDialog;

import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;

import compat.LayoutParamsCompat;

import app.store.MessageHandler;

import common.CancelListener;
import common.CloseListener;
import common.ConfigStore;
import common.DownloadHelper;
import ui.Toasts;
import common.MessageEvent;
import common.FreeTrafficTask;

import tasks.DeferredTask;
import handlers.FocusListener;
import handlers.SearchTextWatcher;
import handlers.TouchListener;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import license.LicenseDialogListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.R;

import util.PageUtils;

import app.browser.main.web.SystemWebView;
import app.browser.main.widget.FileChooserWebView;

import tasks.DownloadStartTask;

import config.AppConfig;

public class BrowserActivity extends Activity {
    /**
     * Static, so it is shared across activity instances. exitOnDoubleBack compares against it and
     * only rewrites it on a first press, so two presses less than 2000 ms apart end the app.
     */
    public static long lastBackPressTime = System.currentTimeMillis();
    public static final String[] STORAGE_PERMISSIONS = {ResourceStrings.get(""),
            ResourceStrings.get("")};
    /**
     * Reuses the application's main-thread Handler rather than creating one for each activity.
     */
    public final Handler handler = MainApplication.mainHandler;
    /**
     * Holds the generated home URL built by loadHomePage. It keeps that value even when homeUrl
     * from the launching intent is the URL actually loaded.
     */
    public String currentUrl = "";
    public ProgressBar progressBar = null;
    /**
     * Set from the launching intent's data in onCreate. It stays null when the intent carries no
     * parseable URL, and then loadHomePage loads the generated currentUrl instead.
     */
    public URL homeUrl;
    public TextView countDownText, downloadInfoLabel;
    public Button downloadAddButton, downloadPauseButton, downloadCancelButton;
    public View downloadDivider;
    /**
     * Written by checkStoragePermission and by onRequestPermissionsResult for request code 1. A
     * false value may only mean that a dialog or request is still pending.
     */
    public boolean permissionGranted = false;
    /**
     * Only one storage-permission dialog is kept at a time; checkStoragePermission dismisses the
     * previous one before showing a new one.
     */
    public AlertDialog mAlertDialog;
    public PopupWindow mPopupWindow;
    public Uri imageUri;
    public FileChooserWebView x5WebView;
    public SystemWebView systemWebView;
    /**
     * The active engine view. An instance of FileChooserWebView routes calls to x5WebView and
     * anything else routes them to systemWebView, so the matching field must be set whenever this
     * one is. When it is null, loadUrl, onNewIntent and onDestroy skip the engine.
     */
    public ViewGroup mCurrentWebView;
    public EditText searchText;

    /**
     * Pending upload callbacks. The first two, of the SDK ValueCallback type, serve x5WebView;
     * mUploadMessage, of the platform type, serves systemWebView. Each is set while a chooser is
     * open and cleared once a value has been delivered.
     */
    public ValueCallback mUploadMsgForAndroid5;
    public ValueCallback mUploadMsg;
    public android.webkit.ValueCallback mUploadMessage;
    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton exitButton;
    public ImageButton homeButton;
    public ImageButton moreButton;
    public ImageView qrIcon;
    public ViewGroup welcomeView;
    public LinearLayout websiteDiv;
    public FrameLayout websiteFrame;
    public BrowserActivity activity;
    public FrameLayout lawLayer;
    public WebView lawWebView;

    /**
     * Bound to this activity. onCreate queues message 1 after 10 ms, and onDestroy removes
     * everything still queued so nothing runs against a destroyed activity.
     */
    public final MessageHandler messageHandler = new MessageHandler(this);

    /**
     * True when the URL begins with any of four configured prefixes. A null url throws
     * NullPointerException.
     */
    public static boolean isHttpLike(BrowserActivity activity, String url) {
        return url.startsWith(ResourceStrings.get("")) || url.startsWith(ResourceStrings.get(""))
                || url.startsWith(ResourceStrings.get("")) || url.startsWith(ResourceStrings.get(""));
    }

    //打开手机上的application
    public static void launchIntentUri(BrowserActivity activity, String url) {
        try {
            // URI_INTENT_SCHEME parses intent-style URIs, extras included, into a full Intent.
            // Adding CATEGORY_BROWSABLE and clearing the component and selector leaves resolution
            // to intent filters alone, without any explicit class named in the URI.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            PackageManager packageManager = activity.getPackageManager();
            ResolveInfo info = packageManager.resolveActivity(intent, 0);
            // When no activity matches, the intent is rebuilt around the raw URL. A URL containing
            // the configured marker gets an action-only intent with its data set afterwards; any
            // other URL gets action and data from the two-argument constructor.
            if (info == null) {
                if (url.contains(ResourceStrings.get(""))) {
                    intent = new Intent(ResourceStrings.get(""));
                    intent.setData(Uri.parse(url));
                } else {
                    intent = new Intent(ResourceStrings.get(""), Uri.parse(url));
                }
            }
            // startActivity can still throw, for example when the fallback intent has no handler
            // either. Every exception here is only logged, so a failed launch gives the user no
            // feedback.
            activity.startActivity(intent);
        } catch (Exception exception) {
            Log.e("==", exception.getMessage());
        }
    }

    //用其他APP打开
    public static void shareUrlToApp(BrowserActivity activity, String url) {
        PackageManager pm = activity.getPackageManager();
        Intent tempIntent = new Intent(ResourceStrings.get(""), null);
        tempIntent.addCategory(ResourceStrings.get(""));
        List<ResolveInfo> tempList = pm.queryIntentActivities(tempIntent, PackageManager.MATCH_DEFAULT_ONLY);
        String action = ResourceStrings.get("");
        // Scans the activities that answer the query intent and picks the first whose lower-cased
        // app label contains one of three configured markers, then sends the URL straight to that
        // class. For example, a label "Foo Browser" is matched as "foo browser".
        if (tempList != null && tempList.size() > 0) {
            for (ResolveInfo temp : tempList) {
                String packageLabel = pm.getApplicationLabel(temp.activityInfo.applicationInfo).toString().toLowerCase(Locale.ROOT);
                if (packageLabel.contains(ResourceStrings.get("")) || packageLabel.contains(ResourceStrings.get("")) || packageLabel.contains(ResourceStrings.get(""))) {
                    Intent intent = new Intent();
                    intent.setAction(action);
                    intent.setData(Uri.parse(url));
                    intent.setClassName(temp.activityInfo.packageName, temp.activityInfo.name);
                    activity.startActivity(intent);
                    return;
                }
            }
        }
        // With no label match, a chooser appears only when some activity can take the view intent;
        // otherwise the call does nothing.
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            intent.resolveActivity(activity.getPackageManager());
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.open_with)));
        }
    }

    /**
     * Sets back and forward to alpha 120 when the active engine cannot move that way and to 255
     * when it can. onKeyDown calls this after goBack so the buttons follow the history.
     */
    public final void updateNavButtons() {
        {
            if (mCurrentWebView instanceof FileChooserWebView) {
                if (x5WebView.canGoBack()) {
                    backButton.setAlpha(255);
                } else {
                    backButton.setAlpha(120);
                }
                if (x5WebView.canGoForward()) {
                    forwardButton.setAlpha(255);
                } else {
                    forwardButton.setAlpha(120);
                }
            } else {
                if (systemWebView.canGoBack()) {
                    backButton.setAlpha(255);
                } else {
                    backButton.setAlpha(120);
                }
                if (systemWebView.canGoForward()) {
                    forwardButton.setAlpha(255);
                } else {
                    forwardButton.setAlpha(120);
                }
            }
        }
    }

    /**
     * Returns true only when access is already held. Otherwise it shows a dialog and returns
     * false, and the outcome arrives later through DialogChoiceListener and
     * onRequestPermissionsResult, so callers must not treat false as a final denial.
     */
    public final boolean checkStoragePermission() {
        permissionGranted = false;
        // Android 11以上逻辑
        int systemVersion = Build.VERSION.SDK_INT;
        // On Android 11 and later the all-files access check takes the place of the runtime
        // permission. The dialog there offers two buttons, DialogChoiceListener codes 1 and 0.
        if (systemVersion >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                permissionGranted = true;
            } else {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                    mAlertDialog = null;
                }
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(R.string.tip_title);
                dialogBuilder.setMessage(R.string.storage_permission_message);
                DialogChoiceListener negativeDialogListener = new DialogChoiceListener(this, 1);
                dialogBuilder.setNegativeButton(R.string.confirm, negativeDialogListener);
                dialogBuilder.setPositiveButton(R.string.allow, new DialogChoiceListener(this, 0));
                mAlertDialog = dialogBuilder.create();
                mAlertDialog.show();
            }
        } else {
            // Android 11以下逻辑
            if (systemVersion >= Build.VERSION_CODES.M && checkSelfPermission(ResourceStrings.get("")) != PackageManager.PERMISSION_GRANTED) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                    mAlertDialog = null;
                }
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(R.string.tip_title);
                dialogBuilder.setMessage(R.string.storage_permission_message);
                dialogBuilder.setPositiveButton(R.string.allow, new DialogChoiceListener(this, 2));
                mAlertDialog = dialogBuilder.create();
                mAlertDialog.show();
            } else {
                permissionGranted = true;
            }
        }
        return permissionGranted;
    }

    public final void configureX5Extension() {
        // Skips silently when x5WebView is null or has no extension. Otherwise it passes a bundle
        // of two boolean settings and one int setting to the extension's invokeMiscMethod.
        if (null != x5WebView && x5WebView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean(ResourceStrings.get(""), true);
            data.putBoolean(ResourceStrings.get(""), false);
            data.putInt(ResourceStrings.get(""), 2);
            x5WebView.getX5WebViewExtension().invokeMiscMethod(ResourceStrings.get(""), data);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // FLAG_LAYOUT_NO_LIMITS lets content extend under the system bars. On Android 9 and later,
        // LayoutParamsCompat also sets the display cutout mode before the attributes are written
        // back.
        if (AppConfig.fullScreen) {
            int systemVersion = Build.VERSION.SDK_INT;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            final WindowManager.LayoutParams params = getWindow().getAttributes();
            if (systemVersion >= Build.VERSION_CODES.P) {
                LayoutParamsCompat.applyCutoutMode(params);
            }
            getWindow().setAttributes(params);
        }
        //设置全局状态栏背景色
        if (!"".equals(AppConfig.statusBarColor)) {
            PageUtils.setStatusBarColor(this, Color.parseColor(AppConfig.statusBarColor));
        }
        //强制横竖屏
        if (!"".equals(AppConfig.orientation)) {
            // An orientation value of "true" forces portrait and any other non-empty value forces
            // landscape; an empty value leaves rotation free. onKeyDown applies the same rule
            // again when leaving video mode.
            setRequestedOrientation("true".equals(AppConfig.orientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // A launch that only brings an existing task to the front finishes this duplicate. Because
        // of the early return, no layout, EventBus registration or listeners are set up for it.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish(); //重复点击时，结束重复的启动
            return;
        }
        boolean isAgreedLaw = false;
        // Agreement counts only when the text stored in ConfigStore.values equals "true". With the
        // welcome screen disabled the user is treated as having agreed, so startup permissions are
        // requested at once.
        if (ConfigStore.values.containsKey(ResourceStrings.get(""))) {
            isAgreedLaw = ConfigStore.values.get(ResourceStrings.get("")).equals("true");
        }

        if (!AppConfig.showWelcome) {
            isAgreedLaw = true;
        }

        if (isAgreedLaw) {
            requestStartupPermissions();
        }
        setContentView(R.layout.activity_browser);
        // The orientation popup is built once here and reused. Its two choices use action codes 3
        // and 6.
        View customContentView = getLayoutInflater().inflate(R.layout.popup_video_orientation, null);
        mPopupWindow = new PopupWindow(customContentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        customContentView.findViewById(R.id.tv_landVideo).setOnClickListener(new BrowserActionListener(this, 3));
        customContentView.findViewById(R.id.tv_portVideo).setOnClickListener(new BrowserActionListener(this, 6));

        // EventBus throws on a second registration of the same subscriber, so registration is
        // guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // getData() is null for a launch without a URI. The resulting NullPointerException
            // falls into the second catch, which leaves homeUrl null.
            try {
                homeUrl = new URL(intent.getData().toString());
            } catch (MalformedURLException ex) {
                ex.printStackTrace();
            } catch (Exception e2) {
            }
        }

        try {
            // Build.VERSION.SDK is the API level as a string. Any parse failure is ignored, and
            // hardware acceleration is then simply not requested.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception ex) {
        }

        welcomeView = findViewById(R.id.divWelcome);
        websiteDiv = findViewById(R.id.divWebsite);

        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        if (!AppConfig.allowScreenshot) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        backButton = findViewById(R.id.btnBack1);
        forwardButton = findViewById(R.id.btnForward1);
        exitButton = findViewById(R.id.btnExit1);
        homeButton = findViewById(R.id.btnHome1);
        searchText = findViewById(R.id.search_text);
        moreButton = findViewById(R.id.btnMore);
        qrIcon = findViewById(R.id.QR_code_icon);

        if (AppConfig.showTopSearchBar) {
            findViewById(R.id.topSearchBar).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.topSearchBar).setVisibility(View.GONE);
        }

        if (AppConfig.showBottomBar) {
            findViewById(R.id.bottomNavigateBar).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.bottomNavigateBar).setVisibility(View.GONE);
        }

        // Each control gets its own listener instance, and the integer passed to
        // BrowserActionListener, FocusListener or SearchTextWatcher selects the behaviour, so the
        // codes must stay distinct per control.
        backButton.setOnClickListener(new BrowserActionListener(this, 4));
        forwardButton.setOnClickListener(new BrowserActionListener(this, 5));
        searchText.setOnKeyListener(new EnterKeyListener(this));
        moreButton.setOnClickListener(new BrowserActionListener(this, 7));
        searchText.setOnFocusChangeListener(new FocusListener(this, 1));
        searchText.addTextChangedListener(new SearchTextWatcher(this, 1));
        homeButton.setOnClickListener(new BrowserActionListener(this, 8));
        exitButton.setOnClickListener(new BrowserActionListener(this, 9));
        qrIcon.setOnClickListener(new BrowserActionListener(this, 10));
        // The 10 ms delay means message 1 is handled after onCreate has returned.
        messageHandler.sendEmptyMessageDelayed(1, 10);

        //alert
        if (AppConfig.showAlert) {
            String alertMessage = AppConfig.alertMessage;
            final String alertUrl = AppConfig.alertUrl;
            final boolean openNewBrowser = AppConfig.openNewBrowser;
            // The negative button carries the confirm label and a CloseListener built from
            // openNewBrowser; the positive button carries the cancel label and a CancelListener
            // with alertUrl. Back presses and outside touches cannot dismiss the dialog.
            AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.tip_title)).setMessage(alertMessage).
                    setCancelable(false).setNegativeButton(getString(R.string.confirm), new CloseListener(openNewBrowser)).
                    setPositiveButton(getString(R.string.cancel), new CancelListener(this, alertUrl)).create();

            if (!openNewBrowser) {
                alertDialog.setCancelable(false);
            }

            alertDialog.show();
        }

        if (AppConfig.freeTrafficEnabled) {
            String host = AppConfig.freeTrafficHost;
            boolean socket = AppConfig.freeTrafficSocket;
            // Above Android 5 the two permissions are requested with code 1 when the checked one
            // is missing. The FreeTrafficTask thread starts at once without waiting for that
            // result, so it runs alongside the prompt.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                String checkedPermission = ResourceStrings.get("");
                if (checkSelfPermission(checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                    String[] requestPermissions = new String[]{ResourceStrings.get(""), checkedPermission};
                    requestPermissions(requestPermissions, 1);
                }
            }
            new Thread(new FreeTrafficTask(this, host, socket)).start();
        }


        if (AppConfig.licenseCheck) {
            String url = AppConfig.licenseUrl;
            String id = AppConfig.licenseId;
            boolean expired = false;

            // The stored expiry text is parsed with the Date(String) constructor. If that moment
            // is now or already past, a non-cancellable dialog is shown whose only button passes
            // url and id to LicenseDialogListener; otherwise a toast shows the formatted expiry
            // date.
            if (!getPreferences(Context.MODE_PRIVATE).getString(ResourceStrings.get(""), "").equals("")) {
                Date outTime = new Date(getPreferences(Context.MODE_PRIVATE).getString(ResourceStrings.get(""), ""));
                Date currentTime = new Date();
                if (outTime.compareTo(currentTime) <= 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this); //先得到构造器
                    AlertDialog dialog = builder.create(); //创建AlertDialog
                    dialog.setMessage(ResourceStrings.get(""));
                    dialog.setTitle(ResourceStrings.get(""));
                    dialog.setCancelable(false);
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, ResourceStrings.get(""), new LicenseDialogListener(this, url, id));
                    dialog.show();
                    expired = true;
                } else {
                    Toast.makeText(this, ResourceStrings.get("") +
                            new SimpleDateFormat(ResourceStrings.get("")).
                                    format(new Date(getPreferences(Context.MODE_PRIVATE).getString(ResourceStrings.get(""), "")))
                                    + ResourceStrings.get(""), Toast.LENGTH_LONG).show();
                }
            }

            // an expired licence only shows the dialog above
            if (!expired && (!getPreferences(Context.MODE_PRIVATE).getString(ResourceStrings.get(""), "").equals("true")
                    || !getPreferences(Context.MODE_PRIVATE).getString(ResourceStrings.get(""), "").equals(AppConfig.deviceKey(this)))) {
                AppConfig.checkLicense(this, url, id);

            }
        }



        welcomeView.setVisibility(AppConfig.showWelcome ? View.VISIBLE : View.GONE);


        EditText editText = new EditText(this);
        editText.setOnTouchListener(new TouchListener(1, this));

        downloadInfoLabel = findViewById(R.id.mSingleDownloadInfoLabel);
        downloadAddButton = findViewById(R.id.mSingleDownloadAddBtn);
        downloadPauseButton = findViewById(R.id.mSingleDownloadPauseBtn);
        downloadCancelButton = findViewById(R.id.mSingleDownloadCancelBtn);
        downloadDivider = findViewById(R.id.divDownload);

        if (!AppConfig.allowScreenshot)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // Without the welcome screen the method ends here. lawWebView, lawLayer, websiteFrame and
        // countDownText then stay null, and any code using them must check first.
        if (!AppConfig.showWelcome) {
            return;
        }

        lawWebView = findViewById(R.id.lawWebView);
        lawLayer = findViewById(R.id.iv_Law);
        websiteFrame = findViewById(R.id.frmWebsite);

        countDownText = findViewById(R.id.counterDown);
        // A user who has not agreed sees the agreement layer instead of the countdown. An agreed
        // user whose second stored flag is not "true" gets a fresh BrowserActivity and this one
        // finishes. finish() does not return, so the listener wiring below still runs on the
        // finishing instance.
        if (!isAgreedLaw && AppConfig.showLawDialog) {
            if (null != countDownText)
                countDownText.setVisibility(View.GONE);
            if (null != lawLayer)
                lawLayer.setVisibility(View.VISIBLE);
        } else {
            if (null != lawLayer)
                lawLayer.setVisibility(View.GONE);

            if (AppConfig.showLawDialog) {
                boolean loadWeb = false;
                if (ConfigStore.values.containsKey(ResourceStrings.get(""))) {
                    loadWeb = ConfigStore.values.get(ResourceStrings.get("")).equals("true");
                }
                if (!loadWeb) {
                    Intent newIntent = new Intent(this, BrowserActivity.class);
                    startActivity(newIntent);
                    finish();
                }
            }
        }

        findViewById(R.id.tv_disagree).setOnClickListener(new BrowserActionListener(this, 11));
        findViewById(R.id.tv_agree).setOnClickListener(new BrowserActionListener(this, 12));
        findViewById(R.id.iv_welcome).setOnClickListener(new HideOnClickListener(this, isAgreedLaw, 0));
        findViewById(R.id.counterDown).setOnClickListener(new HideOnClickListener(this, isAgreedLaw, 1));
        findViewById(R.id.linkLaws).setOnClickListener(new BrowserActionListener(this, 13));
        findViewById(R.id.linkPrivate).setOnClickListener(new BrowserActionListener(this, 14));
        findViewById(R.id.btnCloseWeb).setOnClickListener(new BrowserActionListener(this, 0));

        // The countdown stays hidden while agreement is pending, and the return means no timer
        // runs while the agreement layer is showing.
        countDownText.setVisibility(View.GONE);

        if (AppConfig.showLawDialog && !isAgreedLaw)
            return;

        countDownText.setVisibility(AppConfig.showCountdown ? View.VISIBLE : View.GONE);
        // The startup timer takes 3000, 1000 and mode 0; message() starts a second one with 1500,
        // 500 and mode 1.
        CountdownTimerTask timerTask = new CountdownTimerTask(this, 3000, 1000, 0);
        timerTask.start();
    }

    public final void requestStartupPermissions() {
        // The SDK init runs only when a key is configured. onCreate calls this method only after
        // agreement, so the init also waits for agreement.
        if (!AppConfig.umengKey.equals("")) {
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        }
        // permissionFlags must hold exactly four comma-separated values, each read with
        // Boolean.parseBoolean, so only "true" in any case enables a group. For example,
        // "true,false,true,false" enables groups one and three, while "true, true,false,false"
        // disables group two because " true" has a leading space. Any other count of values
        // requests nothing.
        if (AppConfig.requestPermissions && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            String permission = AppConfig.permissionFlags;
            String[] permissions = permission.split(",");
            boolean needPermissionRequest = false;
            ArrayList<String> permissionList = new ArrayList<String>();
            if (permissions.length == 4) {
                boolean firstFlag = Boolean.parseBoolean(permissions[0]);
                boolean secondFlag = Boolean.parseBoolean(permissions[1]);
                boolean thirdFlag = Boolean.parseBoolean(permissions[2]);
                boolean fourthFlag = Boolean.parseBoolean(permissions[3]);
                if (firstFlag) {
                    String permitRequest = ResourceStrings.get("");
                    String permitRequest2 = ResourceStrings.get("");
                    // Each enabled group adds its permissions to the list whether granted or not.
                    // A single missing permission is enough to request the whole list in one call
                    // with code 1, whose first result ends up in permissionGranted.
                    if (!(checkSelfPermission(permitRequest) == PackageManager.PERMISSION_GRANTED &&
                            checkSelfPermission(permitRequest2) == PackageManager.PERMISSION_GRANTED)) {
                        needPermissionRequest = true;
                    }
                    permissionList.add(permitRequest);
                    permissionList.add(permitRequest2);
                }

                if (secondFlag) {
                    String permitRequest = ResourceStrings.get("");
                    if (!(needPermissionRequest || checkSelfPermission(permitRequest) == PackageManager.PERMISSION_GRANTED)) {
                        needPermissionRequest = true;
                    }
                    permissionList.add(permitRequest);
                }

                if (thirdFlag) {
                    String permitRequest = ResourceStrings.get("");
                    if (!(needPermissionRequest || checkSelfPermission(permitRequest) == PackageManager.PERMISSION_GRANTED)) {
                        needPermissionRequest = true;
                    }
                    permissionList.add(permitRequest);
                }

                if (fourthFlag) {
                    String permitRequest = ResourceStrings.get("");
                    String permitRequest2 = ResourceStrings.get("");
                    // && binds tighter than ||, so this group counts as missing unless a request
                    // is already pending or both of its permissions are granted.
                    if (!(needPermissionRequest ||
                            checkSelfPermission(permitRequest2) == PackageManager.PERMISSION_GRANTED &&
                                    checkSelfPermission(permitRequest) == PackageManager.PERMISSION_GRANTED)) {
                        needPermissionRequest = true;
                    }
                    permissionList.add(permitRequest2);
                    permissionList.add(permitRequest);
                }
            }

            if (needPermissionRequest) {
                String[] requestPermissions = permissionList.toArray(new String[0]);
                requestPermissions(requestPermissions, 1);
            }
        }
    }

    public final void initProgressBar() {
        // Progress is measured on a 0-100 scale. If the custom drawable fails to load, the
        // exception is ignored and the default drawable stays.
        progressBar = findViewById(R.id.progressBar1);
        progressBar.setMax(100);
        try {
            Drawable drawable = getResources().getDrawable(R.drawable.progress_drawable);
            progressBar.setProgressDrawable(drawable);

        } catch (Exception e) {
        }
    }

    //downloader
    public final boolean openLink(final Activity activity, final String url) {
        // Returns false when downloads are off or the URL is not treated as a download, and true
        // once handling has started. A URL with the first configured prefix is handled without any
        // network request. If it also has the second prefix, it is embedded twice into a built
        // string that DeferredTask code 7 runs on the current web view, which must be non-null.
        if (!AppConfig.allowDownload) {
            Toasts.show(activity, activity.getString(R.string.download_disabled));
            return false;
        }

        if (url.startsWith(ResourceStrings.get(""))) {
            Toasts.show(this, activity.getString(R.string.download_started));
            if (url.startsWith(ResourceStrings.get(""))) {
                String uri = ResourceStrings.get("") + url + ResourceStrings.get("") + url + ResourceStrings.get("");
                uri = ResourceStrings.get("") + uri;
                mCurrentWebView.post(new DeferredTask(this, 7, uri));
            }
            return true;
        }

        try {
            // Any other URL gets a GET connection, and getHeaderFields sends the request. A
            // missing first header, or one whose values contain the configured marker, means no
            // download and false. The second header's values are passed as List.toString text, so
            // a single value "x" arrives as "[x]".
            URL requestUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setRequestMethod("GET");

            Map<String, List<String>> headers = conn.getHeaderFields();
            List<String> headerValues = headers.get(ResourceStrings.get(""));
            if (headerValues == null || headerValues.toString().contains(ResourceStrings.get(""))) {
                conn.disconnect();
                return false;
            }

            List<String> extraHeaderValues = headers.get(ResourceStrings.get(""));
            if (extraHeaderValues != null) {
                DownloadHelper.startDownload(url, extraHeaderValues.toString());
            }

            conn.disconnect();

        } catch (Exception e) {
            // Any failure here returns false before the download task is created.
            e.printStackTrace();
            return false;
        }
        // DownloadStartTask runs at once when the current thread id equals
        // MainApplication.mainThreadId, and is posted to the main handler otherwise.
        DownloadStartTask task = new DownloadStartTask(this, activity, url, 3);
        boolean inMainThread = MainApplication.mainThreadId == android.os.Process.myTid();
        if (inMainThread) {
            task.run();
        } else {
            MainApplication.mainHandler.post(task);
        }

        return true;
    }

    public final void loadHomePage() {
        currentUrl = AppConfig.homeUrls;

        // homeUrls may list several URLs separated by commas, and one is picked at random; "a,b,c"
        // gives index 0, 1 or 2 with equal odds. The parameter is then joined with "&" when a
        // query string already exists and with "?" otherwise.
        if (currentUrl.contains(",")) {
            String[] tokens = currentUrl.split(",");
            int randomPos = new Random().nextInt(tokens.length);
            currentUrl = tokens[randomPos];
        }

        currentUrl = currentUrl + (currentUrl.contains("?") ? "&" : "?") + ResourceStrings.get("");

        String deviceId;
        String androidId;
        // The id string joins the secure-settings value, the package name and Build.SERIAL. A null
        // settings value is concatenated as the text "null".
        androidId = Settings.Secure.getString(getContentResolver(),
                ResourceStrings.get(""));

        androidId = androidId + getPackageName() + Build.SERIAL;
        // falls back to the plain id when hashing is unavailable
        deviceId = androidId;

        // Each digest byte becomes two lowercase hex digits, with the padding zero turning 0x0a
        // into "0a", and the first 10 characters become the id. If the digest algorithm is
        // unavailable, the unhashed string is kept.
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("");
            byte[] digest = messageDigest.digest(androidId.getBytes());
            String digestHex = "";
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                String hex = Integer.toHexString(0xff & digest[i]);
                if (hex.length() < 2)
                    hexString.append(0);
                hexString.append(hex);
            }
            digestHex = hexString.toString();
            deviceId = digestHex.substring(0, 10);
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }

        currentUrl += deviceId;
        websiteDiv.setVisibility(View.VISIBLE);
        // A URL from the launching intent wins over the generated one. The welcome view is hidden
        // once the load has been issued.
        loadUrl(homeUrl == null ? currentUrl : homeUrl.toString());
        welcomeView.setVisibility(View.GONE);
    } /* end loadHomePage */

    public final void loadUrl(String url) {
        // Does nothing without an active engine, swallows any exception from the load, and then
        // gives the engine focus.
        try {
            if (null == mCurrentWebView)
                return;
            if (mCurrentWebView instanceof FileChooserWebView) {
                x5WebView.loadUrl(url);
            } else {
                systemWebView.loadUrl(url);
            }
            mCurrentWebView.requestFocus();
        } catch (Exception ex) {
        }
    }

    //file chooser
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // Acts only for request code 10000 with a pending callback for the active engine. On
        // RESULT_OK with an intent, ClipData items fill the array, but a non-null data string then
        // replaces it with a single Uri. A cancelled result or a missing intent delivers null. The
        // callback is always called and then cleared, because a WebView callback that is never
        // called blocks later choosers.
        if (mCurrentWebView instanceof FileChooserWebView) {
            if (requestCode == 10000 && mUploadMsgForAndroid5 != null) {
                Uri[] results = null;
                // Check that the response is a good one
                if (resultCode == Activity.RESULT_OK) {
                    if (intent != null) {
                        String dataString = intent.getDataString();
                        ClipData clipData = intent.getClipData();
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];

                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }
                        }

                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }

                mUploadMsgForAndroid5.onReceiveValue(results);
                mUploadMsgForAndroid5 = null;
            }
        } else {
            if (requestCode == 10000 && mUploadMessage != null) {
                Uri[] results = null;
                // Check that the response is a good one
                if (resultCode == Activity.RESULT_OK) {
                    if (intent != null) {
                        String dataString = intent.getDataString();
                        ClipData clipData = intent.getClipData();
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];

                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }
                        }

                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }

                mUploadMessage.onReceiveValue(results);
                mUploadMessage = null;
            }
        }
    }

    public final void cancelFileCallbacks() {
        // Sends null to the pending callbacks of the active engine only. Both x5 callbacks are
        // covered because either one may be waiting.
        if (mCurrentWebView instanceof FileChooserWebView) {
            if (mUploadMsgForAndroid5 != null) {
                mUploadMsgForAndroid5.onReceiveValue(null);
                mUploadMsgForAndroid5 = null;
            }

            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
            }
        } else {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
    }

    public final void setFullScreen(boolean fullscreen) {
        // Bars that the config disables stay hidden whatever fullscreen is, while the progress bar
        // always follows it. Passing FLAG_FULLSCREEN as the mask makes setFlags clear the flag
        // when flag is 0 and set it otherwise.
        if (AppConfig.showTopSearchBar)
            findViewById(R.id.topSearchBar).setVisibility(!fullscreen ? View.VISIBLE : View.GONE);
        if (AppConfig.showBottomBar)
            findViewById(R.id.bottomNavigateBar).setVisibility(!fullscreen ? View.VISIBLE : View.GONE);

        findViewById(R.id.progressBar1).setVisibility(!fullscreen ? View.VISIBLE : View.GONE);

        int flag = !fullscreen ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public final void showSearchQuery(String query) {
        // Puts the query in the search field. Only a query containing one of four markers triggers
        // a load, and what loads is a configured URL, not the query itself.
        searchText.setText(query);
        if (query.contains(ResourceStrings.get("")) || query.contains(ResourceStrings.get("")) || query.contains(ResourceStrings.get("")) || query.contains(ResourceStrings.get(""))) {
            loadUrl(ResourceStrings.get(""));
        }
    }

    // This method will be called when a MessageEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(MessageEvent event) {
        // Runs on the main thread, and the two codes are tested independently. Code 33221 expects
        // a String URL in data, and any other type throws ClassCastException. Code 332341 starts
        // the short countdown in mode 1.
        if (event.code == 33221) {
            String url = (String) event.data;
            loadUrl(url);
        }

        if (event.code == 332341) {
            CountdownTimerTask timerTask = new CountdownTimerTask(this, 1500L, 500L, 1);
            timerTask.start();
        }
    }

    public final void showChoiceDialog() {
        // AppConfig.prepareMoreMenu runs before the dialog is built. The chosen index goes to
        // DialogChoiceListener code 3, and backing out of the dialog goes to DialogCancelListener.
        AppConfig.prepareMoreMenu(this);

        final String[] items = new String[]{getString(R.string.more_menu_first),
                getString(R.string.more_menu_second),
                getString(R.string.more_menu_third)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 添加一个事件
        DialogChoiceListener dialogListener = new DialogChoiceListener(this, 3);

        builder.setItems(items, dialogListener);
        builder.setOnCancelListener(new DialogCancelListener(this));
        // 生成一个对话框
        AlertDialog alertDialog = builder.create();
        // 显示对话框
        alertDialog.show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // With RESULT_OK, request 11 passes imageUri to the pending callback; on the x5 side the
        // array callback takes priority over the single-Uri one. A cancelled result for any
        // request code clears all pending callbacks first, so the 10000 block below then finds
        // nothing to do.
        Log.e("==", ResourceStrings.get("") + requestCode + ResourceStrings.get("") + resultCode + ResourceStrings.get("") + intent);
        if (resultCode == Activity.RESULT_OK) {
            if (mCurrentWebView instanceof FileChooserWebView) {
                switch (requestCode) {
                    case 11:
                        if (mUploadMsgForAndroid5 != null) {
                            mUploadMsgForAndroid5.onReceiveValue(new Uri[]{this.imageUri});
                            mUploadMsgForAndroid5 = null;
                        } else if (mUploadMsg != null) {
                            mUploadMsg.onReceiveValue(this.imageUri);
                            mUploadMsg = null;
                        }
                        break;
                    case 10000:
                        break;
                    default:
                        break;
                }
            } else {
                switch (requestCode) {
                    case 11:
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(new Uri[]{this.imageUri});
                            mUploadMessage = null;
                        }
                        break;
                    case 10000:
                        break;
                    default:
                        break;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            cancelFileCallbacks();
        }

        // Request 10000 is finished here. The x5 array callback and the platform callback go
        // through handleFileChooserResult. The single-Uri x5 callback gets intent.getData() only
        // on RESULT_OK with an intent, and null otherwise.
        if (requestCode == 10000) {
            if (mCurrentWebView instanceof FileChooserWebView) {
                if (mUploadMsgForAndroid5 != null || mUploadMsg != null) {
                    Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

                    if (mUploadMsgForAndroid5 != null) {
                        handleFileChooserResult(requestCode, resultCode, intent);
                    } else if (mUploadMsg != null) {
                        mUploadMsg.onReceiveValue(result);
                        mUploadMsg = null;
                    }
                }
            } else {
                if (mUploadMessage != null) {

                    if (mUploadMessage != null) {
                        handleFileChooserResult(requestCode, resultCode, intent);
                    }
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Goes back in the active engine's history when it can. instanceof is false for null, so a
        // null view reaches the else branch, where the null check stops the call. With no history
        // left it falls through to exitOnDoubleBack.
        if (mCurrentWebView instanceof FileChooserWebView) {
            if (mCurrentWebView != null && x5WebView.canGoBack()) {
                x5WebView.goBack();
                return;
            }
        } else {
            if (mCurrentWebView != null && systemWebView.canGoBack()) {
                systemWebView.goBack();
                return;
            }
        }

        exitOnDoubleBack();

    }

    public final void exitOnDoubleBack() {
        // With confirmExit set, a TipDialog asks first, with cancel code 5 and exit code 4.
        // Otherwise, for example with lastBackPressTime at 5000, a press at 10000 shows the toast
        // and stores 10000. A press at 11500 is only 1500 ms later, so finish runs and
        // System.exit(0) ends the process.
        if (AppConfig.confirmExit) {
            TipDialog tipDialog = new TipDialog(this);
            tipDialog.tips = activity.getString(R.string.tip_title);
            tipDialog.content = getString(R.string.exit_confirm_message);
            String cancelText = activity.getString(R.string.cancel);
            DialogChoiceListener cancelListener = new DialogChoiceListener(this, 5);
            tipDialog.cancelText = cancelText;
            tipDialog.cancelListener = cancelListener;
            String positiveText = getString(R.string.exit);
            DialogChoiceListener positiveListener = new DialogChoiceListener(this, 4);
            tipDialog.sureText = positiveText;
            tipDialog.sureListener = positiveListener;

            tipDialog.show();
        } else {
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onDestroy() {
        // Clears queued messages, destroys only the active engine's view, then unregisters from
        // EventBus.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }

        // destroy your webview
        if (null != mCurrentWebView) {
            if (mCurrentWebView instanceof FileChooserWebView) {
                x5WebView.destroy();
            } else {
                systemWebView.destroy();
            }
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // 回到键强制全屏显示
        if (keyCode == KeyEvent.KEYCODE_BACK && MainApplication.videoMode) {
            MainApplication.videoMode = false;

            //强制横竖屏
            if (!"".equals(AppConfig.orientation)) {
                setRequestedOrientation("true".equals(AppConfig.orientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            //全屏拦截webview
            setFullScreen(AppConfig.fullScreen);

            if (!AppConfig.backNavigation) {
                return super.onKeyDown(keyCode, event);
            } else {


                if (mCurrentWebView instanceof FileChooserWebView) {

                    if (mCurrentWebView != null && x5WebView.canGoBack()) {
                        x5WebView.goBack();

                        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                            updateNavButtons();
                        }

                        return true;
                    } else
                        return super.onKeyDown(keyCode, event);

                } else {
                    if (mCurrentWebView != null && systemWebView.canGoBack()) {
                        systemWebView.goBack();

                        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                            updateNavButtons();
                        }

                        return true;
                    } else
                        return super.onKeyDown(keyCode, event);

                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    } /* end onKeyDown */

    @Override
    public final void onNewIntent(Intent intent) {
        // New intents are ignored until an engine view exists; after that, a data URI is loaded
        // into the active engine.
        if (intent == null || mCurrentWebView == null)
            return;

        if (intent.getData() != null) {
            loadUrl(intent.getData().toString());
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 updates permissionGranted, and only the first entry counts. A
        // request for [A, B] with A granted and B denied gives true, and an empty result array
        // gives false.
        if (requestCode == 1) {
            permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
