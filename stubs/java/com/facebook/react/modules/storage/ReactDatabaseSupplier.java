/*
 * Stand-in for React Native's Java bridge (com.facebook.react), whose runtime is JNI and cannot run on the JVM;
 * the RN host stand-in (com.lanvitor.android.sdk.naughty) drives it as the JS side would.
 */
package com.facebook.react.modules.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** AsyncStorage's SQLite database (real SQLite): table catalystLocalStorage of key and value. */
public class ReactDatabaseSupplier extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "RKStorage";
    public static final String TABLE_CATALYST = "catalystLocalStorage";
    public static final String KEY_COLUMN = "key";
    public static final String VALUE_COLUMN = "value";

    private static ReactDatabaseSupplier sInstance;
    private final Context context;
    private long maximumSize = 6L * 1024L * 1024L;

    private ReactDatabaseSupplier(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    public static synchronized ReactDatabaseSupplier getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.context != app) {
            sInstance = new ReactDatabaseSupplier(app);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CATALYST + " (" + KEY_COLUMN + " TEXT PRIMARY KEY, "
                + VALUE_COLUMN + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized SQLiteDatabase get() {
        SQLiteDatabase db = getWritableDatabase();
        db.setMaximumSize(maximumSize);
        return db;
    }

    public synchronized void setMaximumSize(long size) {
        maximumSize = size;
    }

    public synchronized long getMaximumSize() {
        return maximumSize;
    }
}
