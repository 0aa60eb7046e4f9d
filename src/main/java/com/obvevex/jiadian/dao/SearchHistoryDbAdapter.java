/*
 * Maps SearchHistory objects to rows of the history table through the shared JiadianSQLiteHelper.
 * toValues turns one object into column values for insert and update, and getDataList turns each
 * cursor row back into one. Callers such as DataHelper pass only Persistence, so every write casts
 * it to SearchHistory; any other type throws a ClassCastException.
 */
package com.obvevex.jiadian.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvevex.jiadian.bean.SearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the searches kept in the history table; rows come back newest first.
 */
public class SearchHistoryDbAdapter implements IDbAdapter {

	private static final String TABLE = "history";
	/**
	 * getDataList reads these columns by index in this order: 0 id, 1 type, 2 pro_id, 3 name.
	 */
	private static final String[] COLUMNS = { "id", "type", "pro_id", "name" };

	private JiadianSQLiteHelper mHelper;

	public SearchHistoryDbAdapter(Context context) {
		mHelper = JiadianSQLiteHelper.getInstance(context);
	}

	@Override
	public void addData(Persistence p) {
		mHelper.getWritableDatabase().insert(TABLE, null, toValues((SearchHistory) p));
	}

	@Override
	public void addDataList(List<Persistence> dataList) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// The batch runs as one transaction. If the loop throws, for example on an item that is
		// not a SearchHistory, endTransaction rolls back the rows already inserted.
		db.beginTransaction();
		try {
			for (Persistence p : dataList) {
				db.insert(TABLE, null, toValues((SearchHistory) p));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void updateData(Persistence p) {
		SearchHistory history = (SearchHistory) p;
		mHelper.getWritableDatabase().update(TABLE, toValues(history), "id=?",
				new String[] { String.valueOf(history.getId()) });
	}

	/** Deletes every row. */
	@Override
	public void deleteData() {
		mHelper.getWritableDatabase().delete(TABLE, null, null);
	}

	/** Deletes the row with this id. */
	@Override
	public void deleteData(String id) {
		mHelper.getWritableDatabase().delete(TABLE, "id=?", new String[] { id });
	}

	@Override
	public List<Persistence> getDataList() {
		return getDataList(null, null);
	}

	/** The rows matching the selection (with ? for each argument), newest first. */
	public List<Persistence> getDataList(String selection, String[] selectionArgs) {
		List<Persistence> list = new ArrayList<Persistence>();
		Cursor cursor = mHelper.getReadableDatabase().query(TABLE, COLUMNS, selection,
				selectionArgs, null, null, "id DESC");
		try {
			while (cursor.moveToNext()) {
				SearchHistory history = new SearchHistory();
				history.setId(cursor.getInt(0));
				history.setType(cursor.getInt(1));
				history.setProId(cursor.getString(2));
				history.setName(cursor.getString(3));
				list.add(history);
			}
		} finally {
			// The cursor is closed even when reading a row throws.
			cursor.close();
		}
		return list;
	}

	/**
	 * id is left out, so an insert leaves it to the table and an update never changes it.
	 */
	private ContentValues toValues(SearchHistory history) {
		ContentValues values = new ContentValues();
		values.put("type", history.getType());
		values.put("pro_id", history.getProId());
		values.put("name", history.getName());
		return values;
	}
}
