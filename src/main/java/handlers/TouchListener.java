/*
 * A touch listener attached to a view that never consumes its events.
 */
package handlers;

import android.view.MotionEvent;
import android.view.View;

import app.browser.BrowserActivity;

public final class TouchListener implements View.OnTouchListener {
    public final int action;
    public final BrowserActivity activity;

    public TouchListener(int action, BrowserActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves each event to the view's own handling, such as clicks and
        // scrolling.
        return false;
    }
}
