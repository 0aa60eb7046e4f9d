/*
 * Opens the app's SQLite database and, when it is first created, builds two tables: history, and
 * shopcar for cart items, each keyed by an autoincrement id. getInstance hands out one shared
 * helper per process.
 */
package com.obvevex.jiadian.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JiadianSQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "jiadian.db";
	private static final int DATABASE_VERSION = 301;
	private static JiadianSQLiteHelper sSingleton = null;

	public JiadianSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so that two first calls at once still create only one helper; later calls
	 * return that helper and ignore the context passed in.
	 */
	public synchronized static JiadianSQLiteHelper getInstance(Context context) {
		if (null == sSingleton) {
			sSingleton = new JiadianSQLiteHelper(context);
		}
		return sSingleton;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		bootStrapDB(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void bootStrapDB(SQLiteDatabase db) {
		createNecessaryTables(db);
	}

	private void createNecessaryTables(SQLiteDatabase db) {
		// Each history row holds a type, a pro_id text and a name; SQLite assigns the id.
		db.execSQL("CREATE TABLE " + "history" + "("
				+ "id" + " INTEGER PRIMARY KEY AUTOINCREMENT  ,"
				+ "type" + " INTEGER ,"
				+ "pro_id" + " TEXT ," + "name"
				+ " TEXT )");
		// The prices and count are TEXT columns, so SQLite compares and sorts them as text rather
		// than as numbers.
		db.execSQL("CREATE TABLE " + "shopcar" + "("
				+ "id" + " INTEGER PRIMARY KEY AUTOINCREMENT  ,"
				+ "type" + " INTEGER ," + "pro_id"
				+ " TEXT ," + "icon" + " TEXT ,"
				+ "market_price" + " TEXT ,"
				+ "price" + " TEXT ," + "count"
				+ " TEXT ," + "name" + " TEXT ,"
				+ "sellUserId" + " INTEGER ,"
				+ "guid" + " TEXT ," + "cmid"
				+ " TEXT ," + "cmname" + " TEXT ,"
				+ "ysid" + " TEXT ," + "ysname"
				+ " TEXT ," + "pinpai" + " TEXT ,"
				+ "xinghao" + " TEXT )");
	}

}
