/*
 * Holds one analytics event, made of an action name, a timestamp and a JSON payload, built either
 * directly or from a database row.
 */
package com.ralravel.zalo.zalosdk.analytics.internal;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public class EventRecord {
	
	private String action;
	private long time;
	private JSONObject data;
	
	public EventRecord() 
	{
	}
	
	public EventRecord(String action, long time, JSONObject data) 
	{
		this.action = action;
		this.time = time;
		this.data = data;
	}
	
	/**
	 * Reads time, action and data from cursor columns 0, 1 and 2; JSON that cannot be parsed
	 * leaves data null.
	 */
	public EventRecord(Cursor cursor)
	{
		time = Long.parseLong(cursor.getString(0));
		action = cursor.getString(1);
		
		try {
	        data = new JSONObject(cursor.getString(2));
        } catch (JSONException e) {
	        e.printStackTrace();
        }
	}
	
	public String getAction() 
	{
		return action;
	}
	
	public long getTime() 
	{
		return time;
	}
	
	public JSONObject getData() 
	{
		return data;
	}
}
