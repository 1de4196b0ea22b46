/*
 * One schema change step, applied to an open SQLite database with a context.
 */
package com.pelsatro.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

interface DatabaseMigration {
    void migrate(Context context, SQLiteDatabase database);
}
