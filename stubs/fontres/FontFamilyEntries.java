// Stand-in for the font resources library's font family (its font files).
package fontres;

public class FontFamilyEntries {
    public FontFileEntry[] entries;

    public FontFamilyEntries(FontFileEntry[] entries) {
        this.entries = entries;
    }
}
