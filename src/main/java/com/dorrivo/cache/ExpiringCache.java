/*
 * Wraps a BoundedMap of CacheEntry objects so values are stored with or without a time-to-live.
 * Expiry is checked lazily, only when get reads an entry, which then removes it. Each operation
 * logs exceptions through Dorrivo.e and swallows them.
 */
package com.dorrivo.cache;

import com.dorrivo.Dorrivo;

/**
 * Each instance keeps its own store, bounded by the capacity it was made with; CacheManager
 * makes one for every named cache.
 */
public class ExpiringCache<K, V> {
	private static final String TAG = "c";
	private static ExpiringCache instance = null;
	private BoundedMap store = null;

	/**
	 * Keeps one shared instance apart from those CacheManager makes; the capacity of any call
	 * after the first is ignored.
	 */
	public static ExpiringCache getInstance(int pCapacity) {
		if (instance == null) {
			instance = new ExpiringCache(pCapacity);
		}
		return instance;
	}

	ExpiringCache(int pCapacity) {
		store = new BoundedMap(pCapacity);
	}

	public final void put(K pKey, V pValue) {
		try {
			store.put(pKey, new CacheEntry<V>(pValue, 0));
		} catch (Exception e) {
			Dorrivo.e(TAG, "put", e);
		}
	}

	/**
	 * A pTTL of 0 means no expiry; a pTTL of 5000 at time 1000 stores expiry 6000.
	 */
	public final void putWithExpiry(K pKey, V pValue, long pTTL) {
		try {
			long targetTime = 0;
			if (pTTL != 0) {
				targetTime = System.currentTimeMillis() + pTTL;
			}
			store.put(pKey, new CacheEntry(pValue, targetTime));
		} catch (final Exception e) {
			Dorrivo.e(TAG, "put", e);
		}
	}

	public final V get(K pKey) {
		V lValue = null;
		try {
			CacheEntry entry = (CacheEntry<V>) store.get(pKey);
			if (entry != null) {
				long targetTime = entry.getExpireTime();
				// With expiry 6000, a read at 6001 removes the entry and returns null, while a
				// read at 6000 still returns the value.
				if (targetTime != 0 && (targetTime < System.currentTimeMillis())) {
					store.remove(pKey);
				} else {
					lValue = (V) entry.getValue();
				}
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "get", e);
		}
		return lValue;
	}
	
	/**
	 * Keeps the entry's existing expiry and does not check it; when no entry exists, null is
	 * passed to store.put.
	 */
	public final void replace(K pKey, V pValue) {
		try {
			CacheEntry entry = (CacheEntry<V>) store.get(pKey);
			if(entry != null) {
			   entry.setValue(pValue);
			}
			store.put(pKey, entry);
		} catch (Exception e) {
			Dorrivo.e(TAG, "put", e);
		}
	}
}
