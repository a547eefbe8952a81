/*
 * Lazily creates one shared CacheManager that hands out ExpiringCache instances by name, creating
 * each on its first request.
 */
package com.dorrivo.cache;

import java.util.HashMap;

public class CacheManager {
	private static final String TAG = "a";
	private static CacheManager instance = null;
	private static HashMap<String, ExpiringCache> caches = null;

	public static CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	private CacheManager() {
		caches = new HashMap<String, ExpiringCache>();
	}

	/**
	 * pCapacity is used only when the name is new; a later call with another capacity returns the
	 * existing cache. Returns null if an exception is swallowed.
	 */
	public ExpiringCache getCache(String pName, int pCapacity) {
		ExpiringCache lstore = null;
		try {
			if (caches == null) {
				caches = new HashMap<String, ExpiringCache>();
			}
			lstore = caches.get(pName);
			if (lstore == null) {
				lstore = new ExpiringCache(pCapacity);
				caches.put(pName, lstore);
			}
		} catch (Exception e) {

		}
		return lstore;
	}
}
