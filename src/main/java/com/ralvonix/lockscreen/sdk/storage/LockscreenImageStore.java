/*
 * Keeps lockscreen image records in one SQLite table created by the inner DbHelper, reached
 * through a shared instance built from the application context. Images are written with
 * insertImage, read back as a list or as the newest timestamp, and trimmed by deleteOldImages.
 */
package com.ralvonix.lockscreen.sdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvonix.lockscreen.sdk.images.LockscreenImage;

import java.util.ArrayList;

public class LockscreenImageStore {
	
	private static LockscreenImageStore instance = null;
	private DbHelper dbHelper = null;

	/**
	 * The application context is used so the shared helper does not keep an activity alive; the
	 * first caller creates the instance and later contexts are ignored.
	 */
	public static LockscreenImageStore getInstance(Context context) {
		Context applicationContext = context.getApplicationContext();

		if (instance == null) {
			instance = new LockscreenImageStore(applicationContext);
		}
		return instance;
	}
	
	public LockscreenImageStore(Context context) {
		dbHelper = new DbHelper(context);		
	}

	/**
	 * Reads every row; an empty table gives an empty list. Timestamps are not read, so each image
	 * gets -1 as its timestamp.
	 */
	public ArrayList getImages() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("lockscreen_images", new String[] {"image_id", "category", "url"}, null, null, null, null, null);
		
		ArrayList images = new ArrayList();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String imageId = cursor.getString(cursor.getColumnIndex("image_id"));
			int category = cursor.getInt(cursor.getColumnIndex("category"));
			String url = cursor.getString(cursor.getColumnIndex("url"));
			
			LockscreenImage newImage = new LockscreenImage(imageId, category, url, -1);
			images.add(newImage);
			
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return images;		
	}
	
	public long getLatestTimestamp() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Sorting by timestamp descending with limit 1 yields at most the newest row; with no rows
		// the loop never runs and -1 is returned.
		Cursor cursor = db.query("lockscreen_images", new String[] {"timestamp"}, null, null, null, null, "timestamp DESC", "1");
	
		long timestamp = -1;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
			cursor.moveToNext();
		}
	
		cursor.close();
	
		return timestamp;
	}
	
	public void insertImage(LockscreenImage lockscreenImage) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("image_id", lockscreenImage.getId());
		values.put("category", lockscreenImage.getCategory());
		values.put("url", lockscreenImage.getUrl());
		values.put("timestamp", lockscreenImage.getTimestamp());
		
		// image_id is the primary key, so inserting an existing id replaces that row rather than
		// failing.
		db.insertWithOnConflict("lockscreen_images", null, values, SQLiteDatabase.CONFLICT_REPLACE);		
	}
	
	public void deleteOldImages(long timestampToRequestNewerThan, int numImages) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		String newImagesQuery = "SELECT image_id FROM lockscreen_images WHERE timestamp > ? ORDER BY timestamp DESC LIMIT ?";
		
		// Rows deleted are the newest numImages whose timestamp is greater than the given value:
		// with timestamps 10, 20 and 30, a threshold of 15 and numImages 1, only the row at 30
		// goes.
		String whereClause = "image_id IN (" + newImagesQuery +")";
		
		db.delete("lockscreen_images",
				whereClause,
				new String[] {String.valueOf(timestampToRequestNewerThan), String.valueOf(numImages)});
	}

	public class DbHelper extends SQLiteOpenHelper {
		public DbHelper(Context context) {
			super(context, "lockscreen_images.db", null, 1);
		}
	
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE lockscreen_images ("
					+ "image_id TEXT PRIMARY KEY, "
					+ "category INTEGER, "
					+ "url TEXT, "
					+ "timestamp LONG"
					+ ")");
			
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}		
}
