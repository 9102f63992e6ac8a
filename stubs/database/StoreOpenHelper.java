// Stand-in for the download library's database helper: a download table and a segment table.
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StoreOpenHelper extends SQLiteOpenHelper {
    public StoreOpenHelper(Context context) {
        super(context, "downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE downloads (id INTEGER PRIMARY KEY, url TEXT, location TEXT, enabled INTEGER,"
                + " status INTEGER, progress INTEGER, total INTEGER, message TEXT, tag TEXT, file_name TEXT, count INTEGER)");
        db.execSQL("CREATE TABLE segments (id INTEGER, segment_index INTEGER, start_offset INTEGER,"
                + " current_offset INTEGER, end_offset INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
