/*
 * Opens pic.db at version 1 when constructed and keeps one writable handle for every call until
 * dbClose(). Table pic keys rows by an autoincrement id and groups them by classid. getAll reads
 * one class in insertion order, update swaps a class's rows for a single row, and deleteByName
 * drops rows by name.
 */
package com.zaldefen.jichu.szktv.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite cache of the pictures that the web service sends.
 */
public class picDB extends SQLiteOpenHelper {
	private SQLiteDatabase db;
	public picDB(Context context) {
		super(context, "pic.db", null, 1);
		// getWritableDatabase runs onCreate on first use, so the table exists before any query or
		// insert.
		db = getWritableDatabase();
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table pic(id integer primary key autoincrement, picname text, picbyte blob, classid integer)");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	/** The pictures of a class, or null when there are none. */
	public picItem[] getAll(int classId) {
		// Ordering by the autoincrement id returns rows in the order they were inserted.
		Cursor cursor = db.query("pic", new String[]{"picname", "picbyte"}, "classid=?", new String[]{classId + ""}, null, null, "id");
		picItem[] items = null;
		if(cursor.getCount() > 0){
			items = new picItem[cursor.getCount()];
			// The cursor starts before the first row, so i runs from 0 to count-1 in step with
			// moveToNext.
			for(int i = 0; cursor.moveToNext(); i++){
				items[i] = new picItem();
				items[i].setPicname(cursor.getString(0));
				items[i].setPicbyte(cursor.getBlob(1));
				items[i].setClassId(classId);
			}
		}
		cursor.close();
		return items;
	}
	public void insert(picItem item) {
		ContentValues values = new ContentValues();
		values.put("picname", item.getPicname());
		values.put("picbyte", item.getPicbyte());
		values.put("classid", item.getClassId());
		db.insert("pic", null, values);
	}
	/** Replaces the one picture of the item's class. */
	public void update(picItem item) {
		// Every row of the class is deleted first, so the class holds exactly one row afterwards
		// even if it held several.
		db.delete("pic", "classid=?", new String[]{item.getClassId() + ""});
		insert(item);
	}
	public void deleteByName(String picname) {
		db.delete("pic", "picname=?", new String[]{picname});
	}
	public void dbClose() {
		close();
	}
}
