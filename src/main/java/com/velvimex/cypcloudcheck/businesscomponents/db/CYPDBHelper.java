/*
 * Wraps one SQLite database file at version 1 that holds a single drafts table. Callers get a
 * helper from create, then insert, query or delete rows by table name and SQL. Queries return rows
 * as maps, so callers read column values by name.
 */
package com.velvimex.cypcloudcheck.businesscomponents.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The cloud-check SDK's SQLite store: the drafts of the draft box in tb_drivingLicense.
 */
public class CYPDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "cyp_cloudcheck.db";
    private static final int DB_VERSION = 1;

    private CYPDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Uses the application Context so a helper never keeps an Activity alive.
     */
    public static CYPDBHelper create(Context context) {
        return new CYPDBHelper(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first made. _id grows on its own, and uu_id holds
        // whatever the caller passes; the entry screen passes a random UUID.
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_drivingLicense (_id INTEGER PRIMARY KEY AUTOINCREMENT, uu_id TEXT,"
                + " license TEXT, cartype TEXT, licensephotopath TEXT, reportcode TEXT, ordernumber TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Each row of the query as a map of column name to value. */
    public ArrayList<HashMap<String, Object>> queryBySqlReturnArrayList(String sql, String... args) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                HashMap<String, Object> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every column is read with getString, so numbers such as _id come back as
                    // text and SQL NULL comes back as null.
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(row);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return list;
    }

    public long insert(String table, ContentValues values) {
        // insertOrThrow throws SQLException on a failed insert instead of returning -1.
        return getWritableDatabase().insertOrThrow(table, null, values);
    }

    /** Returns the number of rows deleted. */
    public int delete(String table, String whereClause, String... whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    public void deleteall(String table) {
        getWritableDatabase().delete(table, null, null);
    }
}
