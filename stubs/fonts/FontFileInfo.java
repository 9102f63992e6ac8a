// Stand-in for the downloadable fonts library's font file info.
package fonts;

import android.net.Uri;

public class FontFileInfo {
    public Uri uri;
    public int weight;
    public boolean italic;

    public FontFileInfo(Uri uri, int weight, boolean italic) {
        this.uri = uri;
        this.weight = weight;
        this.italic = italic;
    }
}
