/*
 * Stores search keywords in a local SQLite table and mirrors them in one static list shared by
 * every caller. searchQueryList reloads that list from the table, newest first. Saving prepends to
 * it, and each delete removes rows from the table and then the matching entries from the list, so
 * a screen holding the list sees the change without reloading. Every call opens the database,
 * creating the table when it is absent, and closes it before returning.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisara.app.common.Constants;

/**
 * 搜索历史的一个关键字，存在本地数据库 Constants.DB_NAME 中，新的在前。
 * searchQueryList() 每次返回同一个列表，删除时同步更新它，持有它的界面随即看到变化。
 */
public class Search implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String TABLE = "search";
	private static final ArrayList<Search> history = new ArrayList<Search>();

	/**
	 * Row id in the table; it stays 0 until the keyword is saved or loaded.
	 */
	private long id;
	private String searchKeyWord;

	public Search(String searchKeyWord) {
		this.searchKeyWord = searchKeyWord;
	}

	/** The callers pass no Context, so the database is opened through the running application. */
	private static SQLiteDatabase open() {
		Context context;
		try {
			context = (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			// Any reflection failure reaches the caller as an unchecked IllegalStateException.
			throw new IllegalStateException(e);
		}
		SQLiteDatabase db = context.openOrCreateDatabase(Constants.DB_NAME, Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT)");
		return db;
	}

	public static List<Search> searchQueryList() {
		// Clearing first makes the list an exact copy of the table while keeping the same object
		// that callers already hold.
		history.clear();
		SQLiteDatabase db = open();
		// "id DESC" puts the latest insert first, because AUTOINCREMENT ids only grow.
		Cursor c = db.query(TABLE, new String[] { "id", "keyword" }, null, null, null, null, "id DESC");
		while (c.moveToNext()) {
			Search s = new Search(c.getString(1));
			s.id = c.getLong(0);
			history.add(s);
		}
		c.close();
		db.close();
		return history;
	}

	public static void searchSava(Search search) {
		ContentValues values = new ContentValues();
		values.put("keyword", search.searchKeyWord);
		SQLiteDatabase db = open();
		// insert returns the new row id, or -1 if the row could not be written.
		search.id = db.insert(TABLE, null, values);
		db.close();
		// Index 0 keeps the newest-first order. Saving the same keyword twice adds a second row
		// and a second list entry.
		history.add(0, search);
	}

	public static void deleteKeyWord(String keyword) {
		SQLiteDatabase db = open();
		db.delete(TABLE, "keyword = ?", new String[] { keyword });
		db.close();
		// Walking backwards keeps the unvisited indexes valid after each removal; every entry with
		// an equal keyword goes, duplicates included.
		for (int i = history.size() - 1; i >= 0; i--) {
			if (keyword.equals(history.get(i).searchKeyWord)) {
				history.remove(i);
			}
		}
	}

	public static void deleteAll() {
		SQLiteDatabase db = open();
		db.delete(TABLE, null, null);
		db.close();
		history.clear();
	}

	public void delete() {
		SQLiteDatabase db = open();
		db.delete(TABLE, "id = ?", new String[] { String.valueOf(id) });
		db.close();
		// Search does not override equals, so only this exact object leaves the list; for a copy,
		// the row is still deleted by id but the list stays unchanged.
		history.remove(this);
	}

	public String getSearchKeyWord() {
		return searchKeyWord;
	}
}
