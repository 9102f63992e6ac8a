/*
 * Toggles the QR icon after every edit of the address field: visible when the field is empty, gone
 * otherwise. Only afterTextChanged does any work, and it reads the final length rather than the
 * details of the change.
 */
package handlers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.browser.BrowserActivity;

// Shows the QR icon while the address is empty
public final class SearchTextWatcher implements TextWatcher {
    public final BrowserActivity activity;
    public final int action;

    public SearchTextWatcher(BrowserActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Also runs for a programmatic setText, so clearing the field in code brings the icon
        // back.
        activity.qrIcon.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
    }
}
