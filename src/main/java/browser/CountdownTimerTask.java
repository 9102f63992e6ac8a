/*
 * Runs a timer whose action number selects its use. Action 0 shows the seconds left on the welcome
 * screen and loads the home page at the end. Any other action re-requests portrait or landscape
 * orientation on every tick, following MainApplication.portraitVideo.
 */
package browser;

import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.view.View;

import app.browser.MainApplication;
import app.browser.BrowserActivity;

public final class CountdownTimerTask extends CountDownTimer {
    public final int action;
    public final BrowserActivity activity;

    public CountdownTimerTask(BrowserActivity activity, long millisInFuture, long countDownInterval, int type) {
        super(millisInFuture, countDownInterval);
        this.action = type;
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        switch (this.action) {
            case 0:
                // a tap on the welcome screen has loaded the home page already
                if (this.activity.welcomeView.getVisibility() == View.VISIBLE)
                    this.activity.loadHomePage();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        switch (this.action) {
            case 0:
                // Rounds up to whole seconds: 4001 ms shows 5, and 4000 ms shows 4.
                this.activity.countDownText.setText("" + ((millisUntilFinished + 999) / 1000));
                return;
            default:
                if (MainApplication.portraitVideo) {
                    this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
        }
    }
}
