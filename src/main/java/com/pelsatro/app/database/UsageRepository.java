/*
 * Stores and sums mobile data usage and topup records in the SQLite database TrafficStatsDatabase,
 * through one shared instance. data_usage_log holds raw byte counter readings written by logUsage.
 * aggregated_data_usage holds byte totals written by saveAggregatedUsage, and topup_history holds
 * TopupPlan rows written by saveTopups. getUsageSummary turns the readings into byte increases and
 * adds the aggregated totals; getBalance compares all-time usage with getTotalSpent, and
 * getRemainingBytes compares that balance with the AllowancePrefs threshold. Upgrades crossing
 * version 8, and every downgrade, wipe all three tables through RecreateTablesMigration.
 */
package com.pelsatro.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelsatro.app.lockscreen.AllowancePrefs;
import com.pelsatro.app.lockscreen.PelsaTroAnalytics;
import com.pelsatro.app.model.Usage;
import com.pelsatro.app.model.traffic.UsagePair;
import com.pelsatro.app.model.traffic.UsageSnapshot;
import com.pelsatro.app.model.topup.TopupPlan;
import com.pelsatro.app.util.Clock;
import com.pelsatro.app.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Local database for storing usage stats
 */
public class UsageRepository {
	private static final String TAG = UsageRepository.class.getSimpleName();
	
	/**
	 * Raising this makes the helper call onUpgrade, but a step runs only if migrations holds an
	 * entry for that version number.
	 */
	public static final int SCHEMA_VERSION = 8;
	
	// The only migration we support is to delete the tables and create them again.
	private static Map migrations = new HashMap();
	static {
		// Keyed by the version reached, so any upgrade passing through 8, for example from 5,
		// recreates all tables.
		migrations.put(8, new RecreateTablesMigration());
	}
	
	/**
	 * Application context, kept for AllowancePrefs lookups and passed to migrations.
	 */
	private Context context;

	private UsageDbHelper dbHelper;

	private static UsageRepository instance;

	/**
	 * Builds the instance on first call with the application context; later calls return the same
	 * object whatever context they pass.
	 */
	public static UsageRepository getInstance(Context context) {
		// Use application context, which will
		// live the lifetime of the app
		Context applicationContext = context.getApplicationContext();

		if (instance == null) {
			instance = new UsageRepository(applicationContext);
		}
		return instance;
	}

	public class UsageDbHelper extends SQLiteOpenHelper {
		public UsageDbHelper(Context context) {
			super(context, "TrafficStatsDatabase", null, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Same columns as RecreateTablesMigration creates; the two must change together or a
			// migrated database differs from a fresh one.
			db.execSQL("CREATE TABLE data_usage_log ("
					+ "_id INTEGER PRIMARY KEY,"
					+ "timestamp INTEGER,"
					+ "free_pass_enabled INTEGER,"
					+ "rx_bytes INTEGER,"
					+ "tx_bytes INTEGER "
					+ ")");

			db.execSQL("CREATE TABLE topup_history ("
					+ "_id INTEGER PRIMARY KEY,"
					+ "uuid TEXT," // unique id
					+ "timestamp INTEGER,"
					+ "topup_amount INTEGER,"
					+ "topup_status TEXT,"
					+ "talktime_value TEXT,"
					+ "type TEXT "
					+ ")");

			db.execSQL("CREATE TABLE aggregated_data_usage ("
					+ "_id INTEGER PRIMARY KEY,"
					+ "timestamp INTEGER,"
					+ "bytes INTEGER "
					+ ")");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The only migration we support is to delete the tables and create them again.
			for (int i = oldVersion + 1; i <= newVersion; ++i) {
				if (migrations.containsKey(i)) {
					((DatabaseMigration) migrations.get(i)).migrate(context, db);
				}
			}
		}
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The only migration we support is to delete the tables and create them again.
			new RecreateTablesMigration().migrate(context, db);
		}
	}
	
	private UsageRepository(Context context) {
		this.context = context;
		
		dbHelper = new UsageDbHelper(context);
	}

	/*
	 * Returns the usage since the start of the day the given number of days ago
	 */
	public Usage findTopupForPlan(int dayOfPlanStart) {
		// Goes back dayOfPlanStart days from the clock's current time, rounds that with
		// DateUtils.startOfDay, and returns the usage summary from that instant on.
		long now = Clock.getInstance().now();
		long previousPlanStart = DateUtils.minusDays(now, dayOfPlanStart);
		long previousPlanStartSnapshot = DateUtils.startOfDay(previousPlanStart);
		return getUsageSummary(previousPlanStartSnapshot);
	}

	//returns latest topup value
	public TopupPlan getLatestTopup() {
		SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
		// Newest first with a limit of one, so only the latest row by timestamp is read.
		Cursor cursor = sqLiteDatabase.query("topup_history", new String[]{
						"uuid", "timestamp", "topup_amount", "topup_status", "talktime_value", "type"
				},
				null,
				null, null, null, "timestamp DESC", "1");

		// Stays null when topup_history is empty; the loop body runs at most once because of the
		// break.
		TopupPlan topupPlan = null;
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
			long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
			long topupAmount = cursor.getLong(cursor.getColumnIndex("topup_amount"));
			// Upper-cased with the default locale, so a status stored in lower case comes back in
			// upper case.
			String topupStatus = cursor.getString(cursor.getColumnIndex("topup_status")).toUpperCase(Locale.getDefault());
			long talktimeValue = cursor.getLong(cursor.getColumnIndex("talktime_value"));
			String originalTopupAmount = cursor.getString(cursor.getColumnIndex("type"));
			topupPlan = new TopupPlan(uuid, timestamp, topupAmount, topupStatus, talktimeValue, originalTopupAmount);
			break;
		}
		cursor.close();

		return topupPlan;
	}

	/*
	 * Returns the topup plan with the given uuid
	 */
	public TopupPlan findTopupByUuid(String uuid) {
		SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
		// SQLite accepts == as equality; String.valueOf turns a null uuid into the text "null",
		// which is matched like any other value.
		Cursor cursor = sqLiteDatabase.query("topup_history", new String[]{
                "uuid", "timestamp", "topup_amount", "topup_status", "talktime_value", "type"
            },
            "uuid == ?", new String[]{ String.valueOf(uuid) }, null, null, null);

		TopupPlan topupPlan = null;
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			String uuidFromDb = cursor.getString(cursor.getColumnIndex("uuid"));
			long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
			long topupAmount = cursor.getLong(cursor.getColumnIndex("topup_amount"));
			String topupStatus = cursor.getString(cursor.getColumnIndex("topup_status")).toUpperCase(Locale.getDefault());
			long talktimeValue = cursor.getLong(cursor.getColumnIndex("talktime_value"));
			String originalTopupAmount = cursor.getString(cursor.getColumnIndex("type"));
			// With no ordering, only the first row SQLite returns is used when several share the
			// uuid.
			topupPlan = new TopupPlan(uuidFromDb, timestamp, topupAmount, topupStatus, talktimeValue, originalTopupAmount);
			break;
		}
		cursor.close();

		return topupPlan;
	}
	
	public List getAllTopups() {
		SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
		// Whole history, newest first; an empty table gives an empty list.
		Cursor cursor = sqLiteDatabase.query("topup_history", new String[] {
                "uuid", "timestamp", "topup_amount", "topup_status", "talktime_value", "type"
            },
            null,
            null, null, null, "timestamp DESC");
		
		cursor.moveToFirst();
		List topupPlans = new ArrayList();
	
		while (!cursor.isAfterLast()) {
			String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
			long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
			long topupAmount = cursor.getLong(cursor.getColumnIndex("topup_amount"));
			String topupStatus = cursor.getString(cursor.getColumnIndex("topup_status")).toUpperCase(Locale.getDefault());
			long talktimeValue = cursor.getLong(cursor.getColumnIndex("talktime_value"));
			String originalTopupAmount = cursor.getString(cursor.getColumnIndex("type"));
			TopupPlan topupPlan = new TopupPlan(uuid, timestamp, topupAmount, topupStatus, talktimeValue, originalTopupAmount);
			topupPlans.add(topupPlan);
			cursor.moveToNext();
		}
		
		cursor.close();
		return topupPlans;
	}

	/**
	 * Runs as one transaction: without append the history is cleared first, then each plan whose
	 * uuid, taken from getName, is not yet stored is inserted. If anything throws, endTransaction
	 * rolls back both the clear and the inserts, so the old history stays.
	 */
	public void saveTopups(List usages, boolean append) {
		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();
		try {
			if (!append) {
				clearTopupHistory(sqLiteDatabase);
			}
			for (Iterator iter = usages.iterator(); iter.hasNext(); ) {
				TopupPlan topupPlan = (TopupPlan) iter.next();
				// add topup only if it does not exist in db
				if (findTopupByUuid(topupPlan.getName()) == null) {
					insertTopup(sqLiteDatabase, topupPlan);
				}
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
	}

	/**
	 * Takes the caller's database so it can run inside the saveTopups transaction.
	 */
	public void clearTopupHistory(SQLiteDatabase db) {
		db.delete("topup_history", null, null);
	}

	/**
	 * Returns at most limit readings at or after startTimeMillis, oldest first; limit 10 gives the
	 * earliest ten that match.
	 */
	public ArrayList getUsageLog(long startTimeMillis, int limit) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor c = db.query("data_usage_log", new String[]{"timestamp","free_pass_enabled","tx_bytes","rx_bytes"},
				"timestamp >= ?",
				new String[] { String.valueOf(startTimeMillis) },
				null, null, "timestamp ASC", String.valueOf(limit));


		ArrayList<UsageSnapshot> result = new ArrayList<>();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			long timestamp = c.getLong(c.getColumnIndex("timestamp"));
			long tx_bytes = c.getLong(c.getColumnIndex("tx_bytes"));
			long rx_bytes = c.getLong(c.getColumnIndex("rx_bytes"));
			// logUsage stores the flag as 1 or 0, so any positive value reads as enabled.
			boolean free_pass_enabled = c.getInt(c.getColumnIndex("free_pass_enabled")) > 0;
			result.add(new UsageSnapshot(timestamp, tx_bytes, rx_bytes, free_pass_enabled));
			c.moveToNext();
		}
		c.close();
		return result;
	}
	
	/**
	 * Retrieve the usage data statistics
	 */
	public Usage getUsageSummary(long startTimeMillis) {
		// Each row's tx and rx are treated as running counters: only the increase between
		// consecutive rows is added to the totals.
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor c = db.query("data_usage_log", new String[]{"free_pass_enabled", "tx_bytes", "rx_bytes"},
				"timestamp >= ?",
				new String[] { String.valueOf(startTimeMillis) },
				null, null, null);

		long totalTx = 0;
		long totalRx = 0;
		boolean pelsaTroEnabled;
		boolean prevPelsaTroEnabled = false;

		long tx = 0;
		long rx = 0;
		// -1 marks that there is no usable previous reading, so the first row and the row after a
		// reset only set the baseline.
		long lastTx = -1;
		long lastRx = -1;

		// On an empty result moveToFirst returns false and the summary holds only aggregated
		// usage.
		boolean couldParse = c.moveToFirst();
		while (couldParse && !c.isAfterLast()) {
			try {
				pelsaTroEnabled = c.getInt(c.getColumnIndex("free_pass_enabled")) > 0;
				tx = c.getLong(c.getColumnIndex("tx_bytes"));
				rx = c.getLong(c.getColumnIndex("rx_bytes"));
			} catch (IllegalStateException e) {
				Log.e(TAG, e.getMessage(), e);
				PelsaTroAnalytics.logException(e);
				pelsaTroEnabled = false;
				tx = 0;
				rx = 0;
			}

			// if the byte counters are monotonically increasing, and free pass was active for both entries.
			if (tx >= lastTx && rx >= lastRx && lastTx != -1 && lastRx != -1 && prevPelsaTroEnabled && pelsaTroEnabled) {
				totalTx += (tx - lastTx);
				totalRx += (rx - lastRx);
			}

			// replace 0 with -1, so the next entry is not counted against a reset counter.
			if (tx == 0 && rx == 0) {
				tx = -1;
				rx = -1;
			}
			
			prevPelsaTroEnabled = pelsaTroEnabled;
			// Any other reading, including a drop to a nonzero value, becomes the baseline, so the
			// next increase is measured from it.
			lastTx = tx;
			lastRx = rx;
			c.moveToNext();
		}
		c.close();

		// Adds aggregated bytes from the same start time; saveAggregatedUsage deletes log rows at
		// or before its newest aggregate, so those bytes are not also summed from the log.
		Usage usage = new Usage(totalTx, totalRx).plus(getAggregatedUsage(startTimeMillis));
		return usage;
	}

	/*
	 * Returns aggregated usage since the given time
	 */
	public Usage getAggregatedUsage(long startTimeMillis) {
		SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("aggregated_data_usage", new String[]{
						"timestamp", "bytes"
				},
				"timestamp >= ?",
				new String[]{String.valueOf(startTimeMillis)}
				, null, null, null);
		cursor.moveToFirst();
		// Plain sum of every bytes value at or after startTimeMillis; no rows gives 0.
		long totalBytes = 0;
		while (!cursor.isAfterLast()) {
			long bytes = cursor.getLong(cursor.getColumnIndex("bytes"));
			totalBytes += bytes;
			cursor.moveToNext();
		}
		cursor.close();
		// The sum goes in as the third Usage argument, with tx and rx left at 0.
		Usage usage = new Usage(0, 0, totalBytes);
		return usage;
	}

	/*
	 * Saves aggregated usage to database
	 */
	public void saveAggregatedUsage(List usages) {
		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();
		try {
			// Replaces the whole aggregated table rather than merging, so usages must hold every
			// aggregate that should remain.
			sqLiteDatabase.delete("aggregated_data_usage", null, null);
			//find the latest timestamp;
			long latestTimestamp = 0;
			// Each UsagePair's first value is the timestamp and its second the byte count.
			for (Iterator iter = usages.iterator(); iter.hasNext(); ) {
				UsagePair usage = (UsagePair) iter.next();
				ContentValues values = new ContentValues();
				values.put("timestamp", usage.getFirst());
				values.put("bytes", usage.getSecond());
				sqLiteDatabase.insert("aggregated_data_usage", null, values);
				// Tracks the newest timestamp: pairs at 1000 and 2000 then delete log rows stamped
				// 2000 or earlier. An empty list leaves 0 and deletes only log rows stamped 0 or
				// earlier.
				if (usage.getFirst() > latestTimestamp) {
					latestTimestamp = usage.getFirst();
				}
			}
			// delete log entries before or at the latest aggregated timestamp
			deleteUsageLogBefore(sqLiteDatabase, latestTimestamp);
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			// Without setTransactionSuccessful, as when an insert throws, the table wipe, the
			// inserts and the log deletion are rolled back together.
			sqLiteDatabase.endTransaction();
		}
	}

	private void deleteUsageLogBefore(SQLiteDatabase db, long timestamp) {
		// Inclusive bound: a log row stamped exactly at timestamp is deleted too.
		db.delete("data_usage_log", "timestamp <= ?", new String[]{ String.valueOf(timestamp) });
	}

	/**
	 * Retrieve total topups done
	 */
	public long getTotalSpent() {
		// Adds topup_amount only for rows with a null type and a status other than exactly
		// "failed". The check is case-sensitive on the stored text, and a null status still
		// counts.
		long value = 0;
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor c = db.query("topup_history", new String[]{"topup_amount","type","topup_status"},
				null, null, null, null, null);

		c.moveToFirst();
		while (!c.isAfterLast()) {
			String type = c.getString(c.getColumnIndex("type"));
			String topupStatus = c.getString(c.getColumnIndex("topup_status"));
			if (type == null && !"failed".equals(topupStatus)) {
				value += c.getLong(c.getColumnIndex("topup_amount"));
			}
			c.moveToNext();
		}
		c.close();
		return value;
	}

	/*
	 * Retrieve the remaining bytes by taking the current
	 * plan threshold minus the balance bytes
	 */
	public long getRemainingBytes() {
		// Example: threshold 1000 and balance 300 give 700; a balance above the threshold gives a
		// negative result.
		long remainingBalance = getBalance();
		long currentThreshold = AllowancePrefs.getTopupThreshold(context);
		return currentThreshold - remainingBalance;
	}

	/*
	 * Calculates current balance as total usage bytes minus total topups
	 */
	public long getBalance() {
		// get total usages for all time
		Usage usage = getUsageSummary(0);
		// Summary from time 0 covers every reading with a non-negative timestamp; for example,
		// 5000 bytes used and 3000 counted topups give a balance of 2000.
		long totalRechargesIncludingPartial = getTotalSpent();
		return usage.getTotal() - totalRechargesIncludingPartial;
	}

	/**
	 * Insert topups into local storage
	 */
	public void insertTopup(SQLiteDatabase db, TopupPlan topup) {
		// Columns come from TopupPlan getters: uuid from getName, timestamp from getStartTime,
		// topup_amount from getEndTime, topup_status from getCategory, talktime_value from
		// getAmount, type from getState. The readers above pass the columns back to the TopupPlan
		// constructor in that order. No duplicate check is made here; saveTopups does that.
		ContentValues values = new ContentValues();
		values.put("uuid", topup.getName());
		values.put("timestamp", topup.getStartTime());
		values.put("topup_amount", topup.getEndTime());
		values.put("topup_status", topup.getCategory().toString());
		values.put("talktime_value", topup.getAmount());
		values.put("type", topup.getState().toString());
		db.insert("topup_history", null, values);
	}

	public void clearAll() {
		// Empties all three tables but keeps the schema; no transaction wraps the deletes, so each
		// one commits on its own.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("topup_history", null, null);
		db.delete("data_usage_log", null, null);
		db.delete("aggregated_data_usage", null, null);
	}

	public void logUsage(long timestamp, boolean pelsaTroEnabled, long txBytes, long rxBytes) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("timestamp", timestamp);
		// The boolean is stored as 1 or 0, which getUsageSummary and getUsageLog read back with >
		// 0.
		values.put("free_pass_enabled", pelsaTroEnabled);
		values.put("tx_bytes", txBytes);
		values.put("rx_bytes", rxBytes);
		// Stores the caller's timestamp as given; the clock is not consulted here.
		db.insert("data_usage_log", null, values);
	}
}
