/*
 * Queues counter and experiment records in two SQLite tables and hands them back in batches. One
 * instance per process shares one SQLiteOpenHelper, and every operation goes through openDatabase.
 * When that gives null, counts return 0, takes return empty arrays and inserts are skipped. add
 * routes a record by getKey to its table's insert. takeBatch drains counters before experiments,
 * each take reading the oldest rows by _id and deleting them in the same transaction.
 */
package com.pelsatro.client.api.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelsatro.client.api.batch.CounterRequest;
import com.pelsatro.client.api.batch.ExperimentRequest;
import com.pelsatro.client.device.DeviceRecord;
import com.pelsatro.client.util.StringUtils;

import java.util.List;

/**
 * Stores counter and experiment records in a local database until they are taken out in batches.
 * Things added to it must be of type {@link com.pelsatro.client.device.DeviceRecord}.
 */
public class BatchStorage {

    private static final String TAG = BatchStorage.class.getSimpleName();

    private static BatchStorage instance;

    public static BatchStorage getInstance(Context context) {
        // Keeps the application context, and the instance built on the first call is returned for
        // every later context.
        Context applicationContext = context.getApplicationContext();
        if (instance == null) {
            instance = new BatchStorage(applicationContext);
        }

        return instance;
    }

    private Context context;
    private BatchDatabaseHelper helper;

    private BatchStorage(Context context) {
        this.context = context;
        this.helper = new BatchDatabaseHelper(context);
    }

    /**
     * Example: count 10 with 4 stored counters takes all 4, then up to 6 experiments. With 12
     * counters it takes 10 and asks for 0 experiments, and a LIMIT of 0 yields none. Counters come
     * first in the result.
     */
    public DeviceRecord[] takeBatch(int count) {
        DeviceRecord[] counters = takeCounters(count);
        DeviceRecord[] experiments = takeExperiments(count - counters.length);

        DeviceRecord[] records = new DeviceRecord[counters.length + experiments.length];
        System.arraycopy(counters, 0, records, 0, counters.length);
        System.arraycopy(experiments, 0, records, counters.length, experiments.length);

        return records;
    }

    public int count() {
        return countCounters() + countExperiments();
    }

    public int countExperiments() {
        int out = 0;
        SQLiteDatabase db = openDatabase();
        if (db == null) return out;

        Cursor c = db.rawQuery("SELECT COUNT (1) FROM experiment", null);
        // COUNT returns one row even for an empty table, so the value is read from that first row.
        c.moveToFirst();
        if (!c.isAfterLast()) {
            out = c.getInt(0);
        }
        c.close();
        return out;
    }

    public int countCounters() {
        int out = 0;
        SQLiteDatabase db = openDatabase();
        if (db == null) return out;

        Cursor c = db.rawQuery("SELECT COUNT (1) FROM counter", null);
        c.moveToFirst();
        if (!c.isAfterLast()) {
            out = c.getInt(0);
        }
        c.close();
        return out;
    }

    // Retries while the database cannot be opened, waiting 50 ms between attempts; null if it never opens
    private synchronized SQLiteDatabase openDatabase() {
        SQLiteDatabase out = null;

        // The post-decrement check lets the loop run 11 times with a 50 ms sleep after each
        // failure. Through synchronized, a database that never opens holds every caller for over
        // half a second.
        int attemptCount = 10;
        do {
            try {
                // After the first success, getWritableDatabase hands back the helper's already
                // open database; the first open also runs onCreate or onUpgrade.
                out = helper.getWritableDatabase();
                return out;
            } catch (SQLiteException e) {
                Log.e(TAG, e.getMessage(), e);

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e1) {
                    Log.e(TAG, e1.getMessage(), e);
                }
            }
        } while (attemptCount-- > 0);

        return out;
    }

    // Removes up to count of the oldest experiment rows and returns them
    public DeviceRecord[] takeExperiments(int count) {
        String rowId = "_id";
        String experimentName = "experiment_name";
        String expectedVariant = "expected_variant";

        DeviceRecord[] out;

        SQLiteDatabase db = openDatabase();
        if (db == null) return new DeviceRecord[0];

        Cursor c;
        int highestRowId = 0;

        String[] columns = {rowId, experimentName, expectedVariant};

        try {
            // If the database is locked here, nothing is read or deleted, and the rows stay for a
            // later take.
            db.beginTransaction();
        } catch (SQLiteDatabaseLockedException e) {
            Log.e(TAG, e.getMessage(), e);
            return new DeviceRecord[0];
        }

        // Ascending _id with LIMIT count picks the oldest rows first.
        c = db.query("experiment", columns, null, null, null, null, rowId + " ASC", String.valueOf(count));

        if (!c.moveToFirst() || c.getCount() == 0) {
            c.close();
            // Nothing has been written, so ending without marking success leaves the table as it
            // was.
            db.endTransaction();
            return new DeviceRecord[0];
        }

        out = new DeviceRecord[c.getCount()];
        for (; !c.isAfterLast(); c.moveToNext()) {
            // getPosition runs from 0 to getCount minus 1, so it indexes the array directly.
            out[c.getPosition()] = new ExperimentRequest(
                    c.getString(c.getColumnIndex(experimentName)),
                    c.getInt(c.getColumnIndex(expectedVariant))
            );

            // Example: reading rows 3, 5 and 9 leaves 9 here, and the delete below removes every
            // row with _id up to 9.
            highestRowId = Math.max(highestRowId, c.getInt(c.getColumnIndex(rowId)));
        }
        c.close();

        // One delete by id ceiling covers the rows read, because they were the lowest ids in the
        // table when read.
        db.delete("experiment", rowId + " <= ?", new String[]{String.valueOf(highestRowId)});

        // Marking success before endTransaction commits the delete; without it the delete rolls
        // back and the same rows are taken again next time.
        db.setTransactionSuccessful();
        db.endTransaction();

        return out;
    }

    // Removes up to count of the oldest counter rows and returns them
    public DeviceRecord[] takeCounters(int count) {
        String rowId = "_id";
        String key1 = "key1";
        String key2 = "key2";
        String key3 = "key3";
        String key4 = "key4";
        String key5 = "key5";
        String key6 = "key6";

        DeviceRecord[] out;

        SQLiteDatabase db = openDatabase();
        if (db == null) return new DeviceRecord[0];

        Cursor c;
        int highestRowId = 0;

        // The country column exists from schema version 2, and onUpgrade adds it to older
        // databases.
        String[] columns = {rowId, key1, key2, key3, key4, key5, key6, "country"};

        try {
            db.beginTransaction();
        } catch (SQLiteDatabaseLockedException e) {
            Log.e(TAG, e.getMessage(), e);
            return new DeviceRecord[0];
        }

        c = db.query("counter", columns, null, null, null, null, rowId + " ASC", String.valueOf(count));

        if (!c.moveToFirst() || c.getCount() == 0) {
            c.close();
            db.endTransaction();
            return new DeviceRecord[0];
        }

        out = new DeviceRecord[c.getCount()];
        for (; !c.isAfterLast(); c.moveToNext()) {
            // Rebuilding through the constructor resets count to 1 and passes null key columns on
            // as null keys.
            CounterRequest counterUpdate = new CounterRequest(
                    c.getString(c.getColumnIndex(key1)),
                    c.getString(c.getColumnIndex(key2)),
                    c.getString(c.getColumnIndex(key3)),
                    c.getString(c.getColumnIndex(key4)),
                    c.getString(c.getColumnIndex(key5)),
                    c.getString(c.getColumnIndex(key6))
            );

            String country = c.getString(c.getColumnIndex("country"));
            // Mirrors CounterRequest.toContentValues, which only stores a non-empty country.
            if (!StringUtils.isEmpty(country)) {
                counterUpdate.setCountry(country);
            }

            out[c.getPosition()] = counterUpdate;

            highestRowId = Math.max(highestRowId, c.getInt(c.getColumnIndex(rowId)));
        }
        c.close();

        db.delete("counter", rowId + " <= ?", new String[]{String.valueOf(highestRowId)});

        db.setTransactionSuccessful();
        db.endTransaction();

        return out;
    }

    public void addAll(List<DeviceRecord> records) {
        // Each record is inserted on its own, without a shared transaction, so records before a
        // failing one stay stored.
        for (DeviceRecord record : records) {
            add(record);
        }
    }

    public void add(DeviceRecord request) {
        // Routes the record to the table matching its key; unknown keys are ignored
        switch (request.getKey()) {
            case "counter":
                insertCounter(request);
                break;

            case "experiment":
                insertExperiment(request);
                break;
        }
    }

    public void insertExperiment(DeviceRecord request) {
        SQLiteDatabase db = openDatabase();
        if (db == null) return;

        // Relies on the record giving experiment_name and expected_variant, the columns
        // takeExperiments reads back.
        db.insert("experiment", null, request.toContentValues());
    }

    public void insertCounter(DeviceRecord request) {
        SQLiteDatabase db = openDatabase();
        if (db == null) return;

        // Relies on the record giving key1 to key6 and country, as CounterRequest.toContentValues
        // does.
        db.insert("counter", null, request.toContentValues());
    }

    public class BatchDatabaseHelper extends SQLiteOpenHelper {

        public BatchDatabaseHelper(Context context) {
            // Schema version 2: a stored lower version runs onUpgrade, and a higher one runs
            // onDowngrade.
            super(context, "BatchableDatabase", null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id INTEGER PRIMARY KEY makes _id SQLite's rowid, so new rows normally get ids above
            // those present, giving the take methods their age order.
            db.execSQL("CREATE TABLE counter (" +
                    "_id INTEGER PRIMARY KEY," +
                    "key1 TEXT," +
                    "key2 TEXT," +
                    "key3 TEXT," +
                    "key4 TEXT," +
                    "key5 TEXT," +
                    "key6 TEXT," +
                    "country TEXT" +
                    " )");

            db.execSQL("CREATE TABLE experiment (" +
                    "_id INTEGER PRIMARY KEY," +
                    "experiment_name TEXT," +
                    "expected_variant INTEGER" +
                    " )");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 2) {
                // Version 1 databases lack the country column
                db.execSQL("ALTER TABLE counter ADD COLUMN country  TEXT");
            }

            // A stored version above 2 arrives only through onDowngrade; both tables are dropped
            // and rebuilt, losing the queued records.
            if (oldVersion > 2) {
                db.execSQL("DROP TABLE IF EXISTS counter");
                db.execSQL("DROP TABLE IF EXISTS experiment");
                onCreate(db);
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onUpgrade(db, oldVersion, newVersion);
        }
    }
}
