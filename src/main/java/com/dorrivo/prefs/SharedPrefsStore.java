/*
 * Persists strings in an Android SharedPreferences file named after a target class, wrapping each
 * value in JSON with data and expire fields so load can drop expired entries. Subclasses must call
 * init before save, load or clear2, since each uses the stored context and name. Failures are
 * swallowed: save and clear2 return false, and load returns null.
 */
package com.dorrivo.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class SharedPrefsStore {
	protected Context context = null;
	private String prefsName = null;
	private SharedPreferences prefs = null;

	protected <T> void init(final Context context, Class<T> pTarget) {
		this.context = context;
		prefsName = pTarget.getName();
	}

	protected boolean save(final String pKey, final String pValue, final long pTTL) {
		boolean commitResult = false;
		try {
			JSONObject prefsObj = new JSONObject();
			prefsObj.put("data", pValue);

			long targetTime = 0;
			if (pTTL != 0) {
				targetTime = System.currentTimeMillis() + pTTL;
			}
			// 0 means never expire; a pTTL of 60000 at time 1000 stores 61000.
			prefsObj.put("expire", targetTime);

			prefs = context.getSharedPreferences(prefsName, 0);
			commitResult = prefs.edit()
					.putString(pKey, prefsObj.toString()).commit();
		} catch (final Exception e) {
		}
		return commitResult;
	}

	protected String load(final String pKey) {
		String result = null;
		try {
			prefs = context.getSharedPreferences(prefsName, 0);
			final String jsonValue = prefs.getString(pKey, null);
			if (jsonValue != null) {
				JSONObject jsonObject= new JSONObject(jsonValue);
				long currentTime = System.currentTimeMillis();
				long exp = (long) jsonObject.optLong("expire");
				// optLong gives 0 when expire is missing, so such entries never expire; an expired
				// entry is removed on read.
				if (exp != 0 && currentTime > exp) {
					prefs.edit().remove(pKey).commit();
				} else {
					result = jsonObject.optString("data");
				}
			}
		} catch (final Exception e) {
		}
		return result;
	}

	public boolean clear2() {
		boolean commitResult = false;
		try {
			prefs = context.getSharedPreferences(prefsName, 0);
			commitResult = prefs.edit().clear().commit();
		} catch (final Exception e) {
		}
		return commitResult;
	}
}
