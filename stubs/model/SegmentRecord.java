// Stand-in for the download library's segment record (a row of the segments table).
package model;

import android.content.ContentValues;

public class SegmentRecord {
    public int id;
    public int index;
    public long start;
    public long offset;
    public long end;

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("segment_index", index);
        values.put("start_offset", start);
        values.put("current_offset", offset);
        values.put("end_offset", end);
        return values;
    }
}
