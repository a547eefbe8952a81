package com.ralravel.zalo.zalosdk.analytics.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The events database. The column order (time, action, data) is the order EventRecord(Cursor)
 * reads them in.
 */
public class ContentContract extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "zalosdk_events.db";
	private static final int DATABASE_VERSION = 1;

	public ContentContract(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE events (time INTEGER NOT NULL, action TEXT, data TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS events");
		onCreate(db);
	}
}
