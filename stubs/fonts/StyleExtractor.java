// Stand-in for the typeface compat library's font style extractor (mode 1: resource font entries, 0: font file infos).
package fonts;

public final class StyleExtractor {
    public int mode;

    public StyleExtractor(int mode) {
        this.mode = mode;
    }
}
