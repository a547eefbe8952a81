/*
 * Pairs a cached value with its absolute expiry time; the value can be replaced but the expiry is
 * fixed at construction.
 */
package com.dorrivo.cache;

public class CacheEntry<V> {
	private V value = null;
	// 0 means the entry never expires
	private long expireTime = 0;
	
	public CacheEntry(V pValue, long pExpireTime) {
		value = pValue;
		expireTime = pExpireTime;
	}
	
	public V getValue() { 
		return value;
	}
	
	public void setValue(V pValue) {
		value = pValue;
	}
	
	public long getExpireTime() { 
		return expireTime; 
	}
}
