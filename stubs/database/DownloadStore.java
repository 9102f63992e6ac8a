// Stand-in for the download library's record store interface.
package database;

import java.util.ArrayList;

import model.DownloadRecord;
import model.SegmentRecord;

public interface DownloadStore {
    DownloadRecord findById(int id);

    ArrayList queryList(int id);

    void insertRow(SegmentRecord segment);

    void saveRecord(DownloadRecord record);

    void insertSegment(int id, String tag, long progress, long total, int count);

    void updateByPair(int id, int index, long value);

    void updateValue(int id, int value);

    void markConnected(int id, long total, String tag, String name);

    void markPending(int id, long progress);

    void markStatus(int id, long progress);

    void markError(int id, long progress, Exception exc);

    void markFailure(int id, Exception exc);

    void runSql(int id);

    boolean remove(int id);

    void removeEntry(int id);

    void clear();

    StoreMaintainer createBuilder();
}
