// Stand-in for the download library's download record (a row of the downloads table).
package model;

import android.content.ContentValues;

public class DownloadRecord {
    public int id;
    public String url;
    public String location;
    public boolean enabled;
    public byte status;
    public long progress;
    public long total;
    public String message;
    public String tag;
    public String fileName;
    public int count;

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("url", url);
        values.put("location", location);
        values.put("enabled", enabled ? 1 : 0);
        values.put("status", status);
        values.put("progress", progress);
        values.put("total", total);
        values.put("message", message);
        values.put("tag", tag);
        values.put("file_name", fileName);
        values.put("count", count);
        return values;
    }
}
