/*
 * Keeps a per-package counter in the cpi_clicked table of its own SQLite file, cpi_tracking.db.
 * Callers get the shared store from getInstance and read every row as CpiClick objects. They
 * change a count on the object and write it back with insertClick, updateClick or deleteClick. The
 * table has no key or unique constraint, so matching package_name is the only link between a
 * CpiClick and its rows.
 */
package com.pelsatro.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Datamodel with methods to update and retrieve click
 * logs for app installs
 */
public class CpiClickStore {

    private CpiDbHelper dbHelper;

    /**
     * Created lazily by getInstance on the application context; later calls return it and ignore
     * the context they pass.
     */
    private static CpiClickStore instance;

    public static CpiClickStore getInstance(Context context) {
        // Use application context, which will
        // live the lifetime of the app
        Context applicationContext = context.getApplicationContext();

        if (instance == null) {
            instance = new CpiClickStore(applicationContext);
        }
        return instance;
    }

    /**
     * Plain value for one row; changing its count reaches the database only when it is passed to
     * insertClick or updateClick.
     */
    public static class CpiClick {
        private String packageName;
        private int count;

        public CpiClick(String packageName, int count) {
            this.packageName = packageName;
            this.count = count;
        }
        public String getPackageName() {
            return packageName;
        }
        public int getCount() {
            return count;
        }
        public void setCount(int c) {
            count = c;
        }
        public void increment() {
            count += 1;
        }
    }

    public class CpiDbHelper extends SQLiteOpenHelper {
        public CpiDbHelper(Context context) {
            // The version is fixed at 1, so the helper never calls onUpgrade and the empty body
            // below runs no migration.
            super(context, "cpi_tracking.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(
                    "CREATE TABLE cpi_clicked (" +
                            "package_name TEXT," +
                            "not_installed_count INTEGER " +
                            ")"
            );
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
    }

    public CpiClickStore(Context context) {
        dbHelper = new CpiDbHelper(context);
    }

    public ArrayList getAllClicks() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("cpi_clicked", new String[]{"package_name","not_installed_count"}, null, null, null, null, null);
        ArrayList<CpiClick> result = new ArrayList<>();
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            String packageName = c.getString(c.getColumnIndex("package_name"));
            int count = c.getInt(c.getColumnIndex("not_installed_count"));
            result.add(new CpiClick(packageName, count));
            c.moveToNext();
        }
        c.close();
        return result;
    }

    public void insertClick(CpiClick c) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("package_name", c.getPackageName());
        values.put("not_installed_count", c.getCount());
        // Always adds a new row, even when the package name is already stored; updateClick changes
        // existing rows instead.
        db.insert("cpi_clicked", null, values);
    }

    public void updateClick(CpiClick c) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("package_name", c.getPackageName());
        values.put("not_installed_count", c.getCount());
        // Rewrites every row whose package_name matches; if none match, nothing is written and no
        // row is created.
        db.update("cpi_clicked", values, "package_name = ?", new String[]{ c.getPackageName() });
    }

    public void deleteClick(CpiClick c) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes all rows with this package name, whatever their count.
        db.delete("cpi_clicked", "package_name = ?", new String[]{ c.getPackageName() });
    }
}
