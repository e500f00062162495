/*
 * Reads, adds and removes recorded scans in the logscan table as LogEntry objects. The constructor
 * opens a single writable connection through ScanLogOpenHelper, shared by every method. close
 * drops it to null and nothing reopens it, so no call may follow close. Query errors are logged
 * rather than thrown, so callers see an empty or partial list, or null for one scan.
 */
package org.telnetix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class ScanLogStore {
    private final ScanLogOpenHelper helper;
    private SQLiteDatabase database;
    private static final int DATABASE_VERSION = 3;
    private static final String TABLE_NAME = "logscan";
    private static final String[] FULL_COLUMNS ={"_id","name", "time", "frames","data"};
    private static final String[] SHORT_COLUMNS={"_id","name", "time", "frames"};
    private static final String DATABASE_NAME="scanlogs.db";


    public ScanLogStore(Context _context) {
        helper = new ScanLogOpenHelper(_context, "WR_DATA", 1);
        openDatabase();
    }

    private void openDatabase() {
        if (database==null) {
            database = helper.getWritableDatabase();
        }
    }

    /**
     * Without detail only four columns are read and each entry's data is an empty string. With
     * detail a NULL data value is also turned into an empty string, so callers never get null data
     * from this method.
     */
    public ArrayList getAllScans(Boolean detail) {
        ArrayList<LogEntry> results = new ArrayList<LogEntry>();
        Cursor cursor = null;
        try {
            String[] columns = FULL_COLUMNS;
            if (!detail){
                columns = SHORT_COLUMNS;
            }
            cursor = database.query(TABLE_NAME, columns, null, null, null, null, null);
            int recCounter = cursor.getCount();
            cursor.moveToFirst();
            // Iterates exactly getCount rows from the first. An exception partway keeps the
            // entries built so far, and the finally block still closes the cursor.
            for (int i = 0; i < recCounter; ++i) {
                String data = "";
                if (cursor.getColumnCount()==5) {
                    data = cursor.getString(4);
                }
                LogEntry logEntry = new LogEntry(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getInt(3),
                        (data == null ? "": data)
                );
                if (logEntry!= null){
                    results.add(logEntry);
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Log.d("SQLSelectAllException", e.toString());
        } finally {
            if (cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return results;
    }

    /**
     * Gives null when the id matches no row or the query throws. Unlike getAllScans, a NULL data
     * column is passed through as null. The id is concatenated into the where clause, and a null
     * id matches nothing.
     */
    public LogEntry getScanById(Integer _id) {
        Cursor cursor = null;
        LogEntry logEntry = null;
        try{
            cursor = database.query(TABLE_NAME, FULL_COLUMNS, "_id=" + _id, null, null, null, null);
            if (cursor.getCount() > 0){
                cursor.moveToFirst();
                logEntry = new LogEntry(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getInt(3),
                        cursor.getString(4)
                );
            }
        } catch (Exception e) {
            Log.d("SQLSelectAllException", e.toString());
        } finally {
            if (cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return logEntry;
    }

    public void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * The table marks all four columns NOT NULL. SQLiteDatabase.insert returns -1 instead of
     * throwing on such a failure, and that result is ignored, so a null argument silently stores
     * nothing.
     */
    public void insertScan(String name, String time, int frameCount,String serializedScan) {
        try {
            ContentValues content = new ContentValues();
            content.put("name", name);
            content.put("time", time);
            content.put("frames",frameCount);
            content.put("data", serializedScan);
            database.insert(TABLE_NAME, null, content);
        } catch (SQLException e) {
            Log.d("SQLException", e.toString());
        }
    }

    public void deleteAll() {
        database.delete(TABLE_NAME,null,null);
    }

    public void deleteById(Integer _id) {
        database.delete(TABLE_NAME,"_id="+_id,null);
    }
}
