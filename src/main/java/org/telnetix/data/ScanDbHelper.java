/*
 * Creates scanlog.db with one scans table for ScanStore, whose key column is named id rather than
 * _id. Raising the version drops the table and recreates it, so existing scans are lost.
 */
package org.telnetix.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class ScanDbHelper extends SQLiteOpenHelper{
    ScanDbHelper(Context context){
    super(context,"scanlog.db",null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE scans (id INTEGER PRIMARY KEY,"
                +"name TEXT, time TEXT, data TEXT" + ")");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("Example",
                "Upgrading database, this will drop tables and recreate.");
        db.execSQL("DROP TABLE IF EXISTS scans");
        onCreate(db);
    }
}
