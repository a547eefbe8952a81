/*
 * Persists EventRecord objects in the SQLite table events through ContentContract. Every operation
 * opens the writable database, runs one statement and closes the helper in finally, so no
 * connection stays open between calls and open() must come before any use of database. Failures
 * are logged or swallowed rather than thrown.
 */
package com.ralravel.zalo.zalosdk.analytics.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralravel.zalo.zalosdk.core.log.Log;

import java.util.ArrayList;
import java.util.List;

public class EventStore {
    private SQLiteDatabase database;
    private ContentContract dbHelper;
    public EventStore(Context context) {
        dbHelper = new ContentContract(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }
    
    /**
     * Inserts one row per record, each with its own open and close; a failed insert is skipped and
     * the remaining records are still inserted.
     */
    public void insertAll(List<EventRecord> records) {
        for (EventRecord record : records) {
            this.insert(record);
        }
    }
    
    /**
     * Deletes by timestamp, so any other stored row with the same time as a listed record is
     * removed too.
     */
    public void removeAll(List<EventRecord> records) {
        for (EventRecord record : records) {
            this.deleteByTime(record.getTime());
        }
    }
    
    private boolean insert(EventRecord record)
	{
		try {
			open();

			ContentValues values = new ContentValues();
	        values.put("time", record.getTime());
	        values.put("action", record.getAction());
	        values.put("data", record.getData().toString());

	        // SQLiteDatabase.insert returns -1 on failure, which is reported here as false.
	        long insertId = database.insert("events", null, values);
	        if (insertId == -1) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(this.getClass().getSimpleName(), e.getMessage());
			}
		} finally {
			close();
		}

		return false;
	}
	
	public void clearAll() 
	{
		try
		{
			open();
			database.delete("events", null, null);
		}
		catch (Exception e)
		{
			if (e.getMessage() == null)
			{
				e.printStackTrace();
			}
			else
			{
				Log.e(this.getClass().getSimpleName(), e.getMessage());
			}
		}
		finally
		{
			close();
		}
	}
	
	public void deleteByTime(long time) {
	    try {
	    	open();
			database.delete("events", "time=?", new String[] { time + "" } );
	    } catch (Exception e) {
	    	if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(this.getClass().getSimpleName(), e.getMessage());
			}
		} finally {
			close();
		}
	}
	
	/**
	 * Reads every row in query order; an exception stops the scan and returns the rows read so
	 * far, possibly none.
	 */
	public List<EventRecord> getAll() {
	    List<EventRecord> records = new ArrayList<EventRecord>();
	    Cursor cursor = null;
	    try {
	    	open();
	    	
	    	cursor = database.query("events", null, null, null, null, null, null);
	    	if (cursor != null) {
		        // On an empty result, moveToFirst leaves the cursor after the last row, so the
		        // loop body never runs.
		        cursor.moveToFirst();
		        while (!cursor.isAfterLast()) {
		            EventRecord record = new EventRecord(cursor);
		            records.add(record);
		            cursor.moveToNext();
		        }
	    	}
	    } catch (Exception e) {
	    	// ignore all exceptions
	    } finally {
	    	if (cursor != null && !cursor.isClosed()) {
	    		cursor.close();
	    	}
	        close();
	    }
	    return records;
	}
	
	public void deleteExpired() {
		long now = System.currentTimeMillis();
		
		try
		{
			open();
			// Removes rows older than now minus 2880000 ms; with now at 10,000,000, every row with
			// a time below 7,120,000 is deleted.
			database.delete("events", "time<?", new String[] { String.valueOf(System.currentTimeMillis() - 2880000L) } );
		}
		catch (Exception e)
		{
			if (e.getMessage() == null)
			{
				e.printStackTrace();
			}
			else
			{
				Log.e(this.getClass().getSimpleName(), e.getMessage());
			}
		}
		finally
		{
			close();
		}
	}
}
