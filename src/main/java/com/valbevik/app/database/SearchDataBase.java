/*
 * Keeps search-history terms, each with a use count, in two SQLite tables, search and searchshops,
 * which the nested helper creates in the one Driver.db file. Every method takes the table name, so
 * one instance serves both histories. Each query method reopens a writable handle if the stored
 * one is null or closed, so calls still work after close(). save counts repeats, and queryList and
 * queryCursor return terms ordered by that count, highest first.
 */
package com.valbevik.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchDataBase {

	public static final String DB_Table = "search";
	public static final String DB_Shops_Table = "searchshops";
	private SQLiteDatabase sqldatabase;
	public static final String _ORIGIN = "goodsname";
	private Context context;
	/**
	 * Read only by the open call in the constructor, so changing it afterwards does not affect the
	 * helper that was already built.
	 */
	public int version = 1;
	private static final String DB_Name = "Driver.db";
	private static final String DB_NameShops = "DriverShops.db";
	private DriverSqlite mysqlite;

	public SearchDataBase(Context context) {
		this.context = context;
		open(version);
	}

	private void open(int version) {
		mysqlite = new DriverSqlite(context, DB_Name, null, version);
		try {
			sqldatabase = mysqlite.getWritableDatabase();
		} catch (SQLiteException ex) {
			sqldatabase = mysqlite.getReadableDatabase();

		}
	}

	public Cursor queryCursor(String selectionArgs, String table) {
		if (sqldatabase == null || !sqldatabase.isOpen()) {
			sqldatabase = mysqlite.getWritableDatabase();
		}
		// Substring match: "mil" becomes the pattern %mil%, which matches "milk"; rows come back
		// most-used first.
		return sqldatabase.query(table, null, _ORIGIN + " LIKE ? ",
				new String[] { "%" + selectionArgs + "%" }, null, null,
				" num desc ");
	}

	// 查询表中的信息
	public List<String> queryList(String table) {
		if (sqldatabase == null || !sqldatabase.isOpen()) {
			sqldatabase = mysqlite.getWritableDatabase();
		}
		List<String> list = new ArrayList<String>();
		String orderBy = " num desc ";
		// Caps the returned history at the 20 most-used terms.
		Cursor c = sqldatabase.query(table, null, null, null, null, null,
				orderBy, "20");
		while (c.moveToNext()) {
			list.add(c.getString(c.getColumnIndex(_ORIGIN)));
		}
		c.close();
		return list;
	}

	// 清除表中的信息
	public int delete(String goodsname, String table) {
		if (sqldatabase == null || !sqldatabase.isOpen()) {
			sqldatabase = mysqlite.getWritableDatabase();
		}
		// A null name deletes every row in the table; otherwise only rows with exactly that name
		// are removed. Returns the number of rows removed.
		return goodsname == null ? sqldatabase.delete(table, null, null)
				: sqldatabase.delete(table, SearchDataBase._ORIGIN + "=?",
						new String[] { goodsname });
	}

	public long save(String goodsname, String table) {
		if (sqldatabase == null || !sqldatabase.isOpen()) {
			sqldatabase = mysqlite.getWritableDatabase();
		}
		long insert = 0;
		// Read then write: a stored count of 0 (no row) becomes 1 and leads to an insert, while a
		// stored 2 becomes 3 and leads to an update. The return value is the new row id after an
		// insert but the number of updated rows after an update.
		int num = getNum(goodsname, table);
		num++;
		if (num == 1) {// 添加
			ContentValues cv1 = new ContentValues();
			cv1.put(_ORIGIN, goodsname);
			cv1.put("num", 1);
			insert = sqldatabase.insert(table, null, cv1);
		} else {// 修改
			ContentValues cv = new ContentValues();
			cv.put("num", num);
			insert = sqldatabase.update(table, cv, _ORIGIN + " = ?",
					new String[] { goodsname });
		}
		return insert;
	}

	public int getNum(String goodsName, String table) {
		if (sqldatabase == null || !sqldatabase.isOpen()) {
			sqldatabase = mysqlite.getWritableDatabase();
		}
		int num = 0;
		Cursor c_test = sqldatabase.query(table, null, _ORIGIN + " = ? ",
				new String[] { goodsName }, null, null, null);
		// If several rows share the name, the last row's count wins; 0 means there is no row.
		while (c_test.moveToNext()) {
			num = c_test.getInt(c_test.getColumnIndex("num"));
		}
		c_test.close();
		return num;
	}

	/* 关闭数据库的方法 */
	public void close() {
		if (sqldatabase != null) {
			sqldatabase.close();
		}
	}

	public static class DriverSqlite extends SQLiteOpenHelper {
		private String sqlString1 = "create table search(_id integer primary key autoincrement, "
				+ _ORIGIN + " varchar(20), num integer)";
		private String sqlString2 = "create table searchshops(_id integer primary key autoincrement, "
				+ _ORIGIN + " varchar(20), num integer)";

		public DriverSqlite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(sqlString1);
			db.execSQL(sqlString2);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops both history tables and a table named driver, then recreates the two tables
			// empty, so stored history is lost on an upgrade.
			if (oldVersion < newVersion) {
				db.execSQL("drop table if exists driver");
				db.execSQL("drop table if exists " + DB_Table);
				db.execSQL("drop table if exists " + DB_Shops_Table);
				onCreate(db);
			}
		}
	}
}
