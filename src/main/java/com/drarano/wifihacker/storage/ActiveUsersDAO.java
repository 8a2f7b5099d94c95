/*
 * Static helpers that store and list rows of a currency table in the shared database from
 * DatabaseUtil. Each call gets the database, runs one statement and closes the statement or cursor
 * through DatabaseUtil.closeResource in a finally block. Errors are printed, not thrown.
 */
package com.drarano.wifihacker.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActiveUsersDAO {


	/**
	 * Inserts one row; a null argument makes bindString throw, and that error is caught and
	 * printed.
	 */
	public static void saveCurrency(String displayName,String symbol,String locale)
	{
		String INSERT_CURRENCIES =
				"INSERT INTO currency(C_Name,C_Symbol,C_Locale) Values(?,?,?)";
		SQLiteStatement st=null;
		try {

			SQLiteDatabase db = DatabaseUtil.getDatabaseInstance();
			st = db.compileStatement(INSERT_CURRENCIES);
			st.bindString(1, displayName);
			st.bindString(2, symbol);
			st.bindString(3, locale);
			st.executeInsert();
			st.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseUtil.closeResource(st, null);
		}
	}

	/**
	 * Returns each row as a map from column name to string value, sorted by C_Name without regard
	 * to case. Returns an empty list when there are no rows or the query fails.
	 */
	public static List<HashMap<String, String>> getCurrency()
	{
		String SELECT_CURRENCIES =
				"SELECT * FROM currency ORDER BY C_Name COLLATE NOCASE ASC";
		SQLiteStatement st = null;
		Cursor cursor = null;
		List<HashMap<String, String>> list=new ArrayList<HashMap<String, String>>();
		try {
			SQLiteDatabase db = DatabaseUtil.getDatabaseInstance();

			cursor =db.rawQuery(SELECT_CURRENCIES,null);

			while (cursor.moveToNext()) {
				HashMap<String, String> hashMap=new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					hashMap.put(cursor.getColumnName(i), cursor.getString(i));
				}

				list.add(hashMap);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseUtil.closeResource(st, cursor);
		}

		return list;
	}
}
