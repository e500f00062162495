/*
 * Stores scans in the scans table of scanlog.db through ScanDbHelper, using one insert statement
 * compiled in the constructor and reused for every insert. Queries return raw cursors, so callers
 * read columns by position (id, name, time, data) and must close each cursor themselves. Nothing
 * here closes the database.
 */
package org.telnetix.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

public class ScanStore {
    private static final String DATABASE_NAME="scanlog.db";
    private static final int DATABASE_VERSION=1;
    private static final String TABLE_NAME="scans";
    private Context context;
    private SQLiteDatabase database;
    private SQLiteStatement insertStatement;
    private static final String INSERT = "insert into " + TABLE_NAME  + "(name, time, data) values (?,?,?)";


    public ScanStore(Context context) {
        this.context = context;
        ScanDbHelper helper = new ScanDbHelper(this.context);
        this.database = helper.getWritableDatabase();
        this.insertStatement = this.database.compileStatement(INSERT);
    }

    /**
     * Bindings stay on the shared statement, and all three are replaced on each call. bindString
     * rejects a null value with IllegalArgumentException. Returns the new row id, or -1 if the
     * insert fails.
     */
    public long insertScan(String name, String time, String data) {
        this.insertStatement.bindString(1, name);
        this.insertStatement.bindString(2, time);
        this.insertStatement.bindString(3, data);
        return this.insertStatement.executeInsert();
    }

    /**
     * The id is appended into the where clause; an empty cursor means no match, and a null id
     * matches nothing.
     */
    public Cursor getScanById(Integer id) {
        ArrayList<String> columns = new ArrayList<String>();
        columns.add("id");
        columns.add("name");
        columns.add("time");
        columns.add("data");
        String[] columnNamesArr = columns.toArray(new String[columns.size()]);
        return this.database.query(TABLE_NAME, columnNamesArr, "id=" + id, null, null, null, null);
    }

    public void deleteAll() {
        this.database.delete(TABLE_NAME,null,null);
    }

    public Cursor getAllScans() {
        ArrayList<String> columns = new ArrayList<String>();
        columns.add("id");
        columns.add("name");
        columns.add("time");
        columns.add("data");
        String[] columnNamesArr = columns.toArray(new String[columns.size()]);
        return this.database.query(TABLE_NAME, columnNamesArr, null, null, null, null, null);
    }

    public void deleteById(Integer id) {
        this.database.delete(TABLE_NAME,"id="+id,null);
    }

    /**
     * Same rows as getAllScans with the data column left out, so the cursor has three columns.
     */
    public Cursor getScanSummaries() {
        ArrayList<String> columns = new ArrayList<String>();
        columns.add("id");
        columns.add("name");
        columns.add("time");
        String[] columnNamesArr = columns.toArray(new String[columns.size()]);
        return this.database.query(TABLE_NAME, columnNamesArr, null, null, null, null, null);
    }
}
