/*
 * Click handler that hides the host's lawLayer and then loads the home page. A click does nothing
 * while AppConfig.requireAgreement is set, unless the listener was built with force set to true.
 */
package browser;

import android.view.View;

import app.browser.BrowserActivity;
import config.AppConfig;

public final class HideOnClickListener implements View.OnClickListener {
    public final int action;
    public final BrowserActivity host;
    public final boolean force;

    public HideOnClickListener(BrowserActivity host, boolean force, int action) {
        this.action = action;
        this.host = host;
        this.force = force;
    }

    @Override
    public final void onClick(View view) {
        // Case 0 and every other action value run the same check and steps, so action never
        // changes what a click does.
        switch (action) {
            case 0 -> {
                // With force true, the layer closes whatever requireAgreement says. With force
                // false, it closes only when the config does not require agreement.
                if (!AppConfig.requireAgreement || force) {
                    host.lawLayer.setVisibility(View.GONE);
                    host.loadHomePage();
                }
            }
            default -> {
                if (!AppConfig.requireAgreement || force) {
                    host.lawLayer.setVisibility(View.GONE);
                    host.loadHomePage();
                }
            }
        }
    }
}
