/*
 * Stores notes in one SQLite table through SQLiteOpenHelper, so the table is created on first
 * open. Each method opens its own database handle and closes it before returning, so no connection
 * is held between calls. Notes go in with addNote, come back newest first as Note beans from
 * getNoteList, and are removed by id with deleteNote.
 */
package com.galnonia.ssnewsgd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnonia.ssnewsgd.bean.Note;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 笔记表的读写
 */
public class NoteDAO extends SQLiteOpenHelper {

	public NoteDAO(Context context) {
		super(context, "note.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE note (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, title TEXT, old_title TEXT, content TEXT, date INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 新增笔记，返回新id */
	public long addNote(Note note) {
		ContentValues values = new ContentValues();
		values.put("type", note.getType());
		values.put("title", note.getTitle());
		values.put("old_title", note.getOldTitle());
		values.put("content", note.getContent());
		// Dates are stored as epoch milliseconds, so ORDER BY date sorts by time and getNoteList
		// can rebuild the Date from the same long.
		values.put("date", note.getDate().getTime());
		SQLiteDatabase db = getWritableDatabase();
		long id = db.insert("note", null, values);
		db.close();
		// insert returns -1 on failure, and that value becomes the note's id. The row id is
		// narrowed to int.
		note.setId((int) id);
		return id;
	}

	/** 按类型列出，新的在前；type小于0时列出全部 */
	public List<Note> getNoteList(int type) {
		SQLiteDatabase db = getReadableDatabase();
		// The column order in both queries must match the indices 0 to 5 read in the loop below.
		Cursor c = type < 0 ? db.rawQuery("SELECT id, type, title, old_title, content, date FROM note ORDER BY date DESC", null)
				: db.rawQuery("SELECT id, type, title, old_title, content, date FROM note WHERE type = ? ORDER BY date DESC",
						new String[] { String.valueOf(type) });
		List<Note> list = new ArrayList<Note>();
		while (c.moveToNext()) {
			Note note = new Note();
			note.setId(c.getInt(0));
			note.setType(c.getInt(1));
			note.setTitle(c.getString(2));
			note.setOldTitle(c.getString(3));
			note.setContent(c.getString(4));
			note.setDate(new Date(c.getLong(5)));
			list.add(note);
		}
		c.close();
		db.close();
		return list;
	}

	public boolean deleteNote(Note note) {
		SQLiteDatabase db = getWritableDatabase();
		// Gives true when at least one row with the note's id was removed; an id with no row gives
		// false.
		int n = db.delete("note", "id = ?", new String[] { String.valueOf(note.getId()) });
		db.close();
		return n > 0;
	}
}
