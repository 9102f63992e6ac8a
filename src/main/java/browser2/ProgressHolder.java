/*
 * Drives one progress bar through ValueAnimator runs, copying each animated value into the
 * progress field. updateProgress adds a check at the end of the run that hides the bar once
 * progress has reached 100. MessageHandler builds one holder per platform view from the activity's
 * shared progress bar.
 */
package browser2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;

import app.browser.BrowserActivity;

// A web view's progress bar and content, and the fullscreen video it shows
public final class ProgressHolder {
    public final BrowserActivity activity;
    public final Context context;
    public final ProgressBar progressBar;
    public final View contentView;
    public int progress;
    public View loadingView;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;

    public ProgressHolder(BrowserActivity activity, ProgressBar progressBar, View contentView) {
        this.activity = activity;
        // The context is the activity itself, kept under a Context type for callers that only need
        // that.
        this.context = activity;
        this.progressBar = progressBar;
        this.contentView = contentView;
    }

    public final ValueAnimator animateProgress(int from, int to, long durationMs) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(durationMs);
        animator.addUpdateListener(animation -> {
            // The field always holds the last value drawn, so the end listener can see where the
            // run stopped.
            progress = (int) animation.getAnimatedValue();
            progressBar.setProgress(progress);
        });
        animator.start();
        return animator;
    }

    // Moves on to the end and hides the bar once it reaches 100
    public final void updateProgress(int from, int to, long durationMs) {
        animateProgress(from, to, durationMs).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The check reads the reached value, not the target. A run to 80 leaves the bar
                // visible, while updateProgress(80, 100, ms) hides it. A cancelled run also ends
                // here at whatever value it reached.
                if (progress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
