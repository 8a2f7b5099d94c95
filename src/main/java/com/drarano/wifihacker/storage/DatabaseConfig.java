/*
 * Contract for schema setup: subclasses create tables in onCreate and migrate them in onUpgrade.
 */
package com.drarano.wifihacker.storage;

import android.database.sqlite.SQLiteDatabase;

public abstract class DatabaseConfig {

	public abstract void onCreate(SQLiteDatabase database)
			throws Exception;

	public abstract void onUpgrade(SQLiteDatabase database)
			throws Exception;

}
