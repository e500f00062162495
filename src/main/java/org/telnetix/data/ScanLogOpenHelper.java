/*
 * Creates and versions the SQLite file that holds the logscan table used by ScanLogStore. A
 * version change drops the table and builds it again, discarding every stored scan, and a create
 * failure is swallowed, leaving no table.
 */
package org.telnetix.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ScanLogOpenHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME="scanlogs.db";
    private static final String CREATE_TABLE_SQL = "CREATE TABLE logscan ("
                + "_id INTEGER PRIMARY KEY, "
                + "name TEXT NOT NULL, "
                + "time TEXT NOT NULL, "
                + "frames INTEGER NOT NULL, "
                + "data TEXT NOT NULL);"
                ;

    /**
     * The file and version arguments never reach the superclass; scanlogs.db and version 3 are
     * always used.
     */
    public ScanLogOpenHelper(Context context, String file, int version) {
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_TABLE_SQL);
        } catch (SQLException e) {

        }
    }

    @Override
    public void onOpen(SQLiteDatabase db){
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS logscan");
        onCreate(db);
    }
}
