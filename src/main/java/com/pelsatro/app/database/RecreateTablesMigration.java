/*
 * Wipes the usage database by dropping its three tables and creating them again with the same
 * columns as UsageRepository's onCreate. Every stored usage reading, topup and aggregate is lost.
 * When a context is given, it also resets the last upload time kept by TrafficStatsUploader.
 */
package com.pelsatro.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelsatro.app.lockscreen.TrafficStatsUploader;

final class RecreateTablesMigration implements DatabaseMigration {
	@Override
	public void migrate(Context context, SQLiteDatabase db) {
		// delete the tables and recreate them
    	db.execSQL("DROP TABLE IF EXISTS data_usage_log");
    	// IF EXISTS lets each drop succeed on a database that lacks some of these tables.
    	db.execSQL("DROP TABLE IF EXISTS topup_history");
    	db.execSQL("DROP TABLE IF EXISTS aggregated_data_usage");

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
    	
    	// also reset the last upload time
    	if (context != null) {
    		// Skipped with a null context, so the tables can be rebuilt without touching upload
    		// state.
    		TrafficStatsUploader.resetLastUploadTime(context);
    	}
	}
}
