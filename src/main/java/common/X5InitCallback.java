package common;

import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

/**
 * Logs both X5 initialization callbacks, including whether the X5 core loaded. It changes no
 * state.
 */
public final class X5InitCallback implements QbSdk.PreInitCallback {
    @Override
    public final void onCoreInitFinished() {
        Log.i("X5", "core init finished");
    }

    @Override
    public final void onViewInitFinished(boolean loaded) {
        Log.i("X5", "view init finished, X5 core loaded: " + loaded);
    }
}
