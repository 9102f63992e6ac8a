/*
 * Loads whatever text is in the host's searchText field as a URL when Enter is pressed.
 */
package browser;

import android.view.KeyEvent;
import android.view.View;

import app.browser.BrowserActivity;

public final class EnterKeyListener implements View.OnKeyListener {
    public final BrowserActivity host;

    public EnterKeyListener(BrowserActivity host) {
        this.host = host;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Testing ACTION_DOWN matters because one Enter press also sends an ACTION_UP, which would
        // otherwise load the page twice.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            host.loadUrl(host.searchText.getText().toString());
        }
        // Returning false leaves the event unconsumed, so other key handling still sees Enter.
        return false;
    }
}
