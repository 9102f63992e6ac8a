/*
 * Wraps one owner object. DownloadPanelCloser casts it to BrowserActivity.
 */
package callback;

public final class ActivityHolder {
    public final Object owner;

    public ActivityHolder(Object owner) {
        this.owner = owner;
    }
}
