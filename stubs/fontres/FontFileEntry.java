// Stand-in for the font resources library's font file of a family.
package fontres;

public class FontFileEntry {
    public int weight;
    public boolean italic;
    public int resourceId;
    public String fileName;

    public FontFileEntry(String fileName, int weight, boolean italic, int resourceId) {
        this.fileName = fileName;
        this.weight = weight;
        this.italic = italic;
        this.resourceId = resourceId;
    }
}
