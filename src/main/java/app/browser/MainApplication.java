/*
 * Sets up process-wide state when the app starts. attachBaseContext, which Android calls before
 * onCreate, runs Bootstrap.prepare with the installed APK and data directories unless Bootstrap
 * reports it is already prepared, and turns a failure there into a RuntimeException. onCreate then
 * fills AppConfig's static settings and records the application context, main thread id, a
 * main-thread Handler and the screen width. It also copies a SharedPreferences file into
 * ConfigStore.values and starts the X5 environment. Last, it builds an HttpConfig with timeouts,
 * an in-memory cookie jar and an SSL socket factory, and wires a new Dispatcher into the shared
 * one in AppRegistry.
 */
package app.browser;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;

import app.store.TypedHolder;

import common.X5InitCallback;
import common.ScreenMetrics;
import common.ClientFactory;
import common.MemoryCookieJar;
import common.ConfigStore;

import dispatch.Dispatcher;

import loader.Bootstrap;

import java.io.File;
import java.lang.reflect.Field;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import http.HttpConfig;

import app.R;

import config.AppConfig;
import settings.AppRegistry;

public class MainApplication extends Application {
    public static MainApplication instance;
    public static int mainThreadId;
    public static Handler mainHandler;

    public static boolean portraitVideo = true;
    public static boolean videoMode = false;
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Both messages go under the same tag; the result message is logged only once preparation
        // has succeeded or was already done.
        final String msg = ResourceStrings.get("");
        final String tag = ResourceStrings.get("");
        Log.i(tag, msg);

        final String result;
        // Bootstrap.prepared skips a second preparation within the same process.
        if (Bootstrap.prepared) {
            result = ResourceStrings.get("");
            Log.i(tag, result);
        } else {
            try {
                ApplicationInfo ai = null;
                // A RuntimeException from getApplicationInfo is logged and then handled like a
                // null result.
                try {
                    ai = getApplicationInfo();
                } catch (RuntimeException ex) {
                    Log.w(tag, ResourceStrings.get(""), ex);
                }
                if (ai == null) {
                    Log.i(tag, ResourceStrings.get(""));
                    // Returning here leaves Bootstrap unprepared and skips the final log line,
                    // while startup still goes on into onCreate.
                    return;
                }

                final File apkPath = new File(ai.sourceDir);
                final File dataPath = new File(ai.dataDir);
                Bootstrap.prepare(this, apkPath, dataPath);
            } catch (Exception e) {
                Log.e(tag, ResourceStrings.get(""), e);
                // A preparation failure is rethrown unchecked, carrying only the cause's message,
                // so startup stops instead of continuing without it.
                throw new RuntimeException(
                        new StringBuilder(ResourceStrings.get(""))
                                .append(e.getMessage())
                                .append(").")
                                .toString());
            }

            result = ResourceStrings.get("");
            Log.i(tag, result);
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // These static settings are written before the code below reads AppConfig;
        // Boolean.parseBoolean yields true only for the text true, ignoring case.
        AppConfig.sdkEnabled = Boolean.parseBoolean("true");
        AppConfig.statsEnabled = Boolean.parseBoolean("true");
        AppConfig.crashEnabled = Boolean.parseBoolean("true");
        AppConfig.testMode = Boolean.parseBoolean("false");
        AppConfig.channelId = ResourceStrings.get("");
        AppConfig.channelName = "";
        AppConfig.tracking = Boolean.parseBoolean("false");
        AppConfig.autoUpdate = Boolean.parseBoolean("true");
        AppConfig.forceUpdate = Boolean.parseBoolean("false");
        AppConfig.pushEnabled = Boolean.parseBoolean("true");
        AppConfig.offlineMode = Boolean.parseBoolean("false");
        AppConfig.logToFile = Boolean.parseBoolean("false");
        AppConfig.umengKey = "";
        AppConfig.wifiOnly = Boolean.parseBoolean("false");
        AppConfig.serverUrl = "";
        AppConfig.apiHost = ResourceStrings.get("");
        AppConfig.strictMode = Boolean.parseBoolean("false");
        AppConfig.apiPath = ResourceStrings.get("");
        AppConfig.verbose = Boolean.parseBoolean("false");
        AppConfig.userAgent = "";
        AppConfig.versionName = "";
        AppConfig.buildId = ResourceStrings.get("");
        AppConfig.region = ResourceStrings.get("");
        AppConfig.secureTransport = Boolean.parseBoolean("false");
        AppConfig.orientation = "true";
        AppConfig.cacheEnabled = Boolean.parseBoolean("true");
        AppConfig.dnsOverride = Boolean.parseBoolean("false");
        AppConfig.preloadEnabled = Boolean.parseBoolean("false");
        AppConfig.retryEnabled = Boolean.parseBoolean("true");
        AppConfig.proxyEnabled = Boolean.parseBoolean("false");
        AppConfig.proxyHost = "";
        AppConfig.proxyPort = "";
        AppConfig.ignoreSsl = Boolean.parseBoolean("false");
        AppConfig.ignoreCert = Boolean.parseBoolean("false");


        Context applicationContext = getApplicationContext();
        if (applicationContext == null) {
            throw new IllegalArgumentException(ResourceStrings.get(""));
        }
        AppConfig.appContext = applicationContext.getApplicationContext();

        // Umeng pre-initialization runs only when umengKey is not empty.
        if (!AppConfig.umengKey.equals("")) {
            UMConfigure.preInit(this, AppConfig.umengKey, getString(R.string.umeng_channel));
        }

        instance = this;
        mainThreadId = android.os.Process.myTid();
        // Handler() binds to the calling thread's Looper, which in onCreate is the main thread.
        mainHandler = new Handler();
        ScreenMetrics.width = getSystemService(WindowManager.class).getDefaultDisplay().getWidth();
        getSystemService(WindowManager.class).getDefaultDisplay().getHeight();

        try {
            // The class and field names come from ResourceStrings. The field's value is parsed as
            // an int resource id and looked up as a dimension, and any of the caught exceptions is
            // printed while startup continues.
            final Class<?> c = Class.forName(ResourceStrings.get(""));
            final Object obj = c.newInstance();
            final Field field = c.getField(ResourceStrings.get(""));
            final int itemHeight = Integer.parseInt(field.get(obj).toString());
            getResources().getDimensionPixelSize(itemHeight);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // Every stored preference is copied into ConfigStore.values, overwriting any existing
        // entry with the same key.
        SharedPreferences preferences = getSharedPreferences(ResourceStrings.get(""), Context.MODE_PRIVATE);
        Map<String, ?> allPreferences = preferences.getAll();
        for (Map.Entry<String, ?> entry : allPreferences.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            ConfigStore.values.put(key, value);
        }

        QbSdk.initX5Environment(this, new X5InitCallback());


        final long timeout = 300L;

        HttpConfig config = new HttpConfig();
        // Connect and read timeouts are 300 seconds and the write timeout is 30 seconds, each
        // converted through HttpConfig.toTimeout.
        config.connectTimeout = HttpConfig.toTimeout(timeout, TimeUnit.SECONDS);
        config.readTimeout = HttpConfig.toTimeout(timeout, TimeUnit.SECONDS);
        config.writeTimeout = HttpConfig.toTimeout(30L, TimeUnit.SECONDS);

        config.cookieStore = new MemoryCookieJar();

        try {
            // The socket factory is built around AppConfig.trustManager; if getInstance or init
            // throws, the error is printed and setSocketFactory is never called.
            SSLContext sslcontext = SSLContext.getInstance("SSL");
            sslcontext.init(null, new TrustManager[]{AppConfig.trustManager}, new SecureRandom());
            config.setSocketFactory(sslcontext.getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
        AppConfig.appContext = getApplicationContext();

        Dispatcher dispatcher = new Dispatcher(2);
        Dispatcher shared = AppRegistry.dispatcher;
        // The shared dispatcher's five fields are replaced while holding its lock, so code that
        // synchronizes on the same object sees them change together.
        synchronized (shared) {
            shared.holder = new TypedHolder(25, dispatcher);
            shared.converter = null;
            shared.factory = null;
            shared.interceptor = null;
            shared.listener = null;
        }
        // config is complete at this point, including the socket factory if one was set.
        dispatcher.factory = new ClientFactory(config);
    }
}
