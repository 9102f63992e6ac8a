// Stand-in for the download library's task state listener.
package download;

public interface ProgressListener {
    void onEvent(int id);

    void onStateChanged(int id);

    void onStateChanged();

    void onStart(int id);

    void onRemoved(int id);
}
