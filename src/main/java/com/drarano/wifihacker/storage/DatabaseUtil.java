/*
 * Opens one process-wide SQLite database and hands it out to callers. init must run first. If no
 * database file exists it copies the asset of the same name, then opens the file read-write, runs
 * the config's create or upgrade hook according to the stored user version, and stamps the
 * requested version. Until init has opened the database, getDatabaseInstance throws DbException.
 */
package com.drarano.wifihacker.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds the one app database. On first run init copies the bundled database of the same name from
 * assets, then runs the config's hooks as the stored version requires.
 */
public class DatabaseUtil {

	private static SQLiteDatabase database;

	public static void init(Context context, String name, int version, DatabaseConfig config) {
		try {
			File file = context.getDatabasePath(name);
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				InputStream in = context.getAssets().open(name);
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
				out.close();
				in.close();
			}
			database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			// A stored version of 0 calls onCreate. Stored 1 with requested 2 calls onUpgrade
			// once, and stored 2 calls neither hook.
			if (database.getVersion() == 0) {
				config.onCreate(database);
			} else if (database.getVersion() < version) {
				config.onUpgrade(database);
			}
			database.setVersion(version);
		} catch (Exception e) {
			// Failures are only printed. If one happens before the open, the field stays null and
			// getDatabaseInstance keeps throwing.
			e.printStackTrace();
		}
	}

	public static SQLiteDatabase getDatabaseInstance() throws DbException {
		if (database == null) {
			throw new DbException("Database not initialised");
		}
		return database;
	}

	public static void closeResource(SQLiteStatement statement, Cursor cursor) {
		if (statement != null) {
			statement.close();
		}
		if (cursor != null) {
			cursor.close();
		}
	}
}
