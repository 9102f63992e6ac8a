/*
 * Selects the whole address text each time the field gains focus, so typing replaces it; losing
 * focus does nothing.
 */
package handlers;

import android.view.View;

import app.browser.BrowserActivity;

// Selects the address text on focus
public final class FocusListener implements View.OnFocusChangeListener {
    public final BrowserActivity activity;
    public final int action;

    public FocusListener(BrowserActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            activity.searchText.selectAll();
        }
    }
}
