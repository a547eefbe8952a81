package com.dorrivo.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most its capacity of entries, dropping the least recently used one to make room.
 */
class BoundedMap extends LinkedHashMap<Object, Object> {
	private final int capacity;

	BoundedMap(int capacity) {
		super(16, 0.75f, true);
		this.capacity = capacity;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
		return capacity > 0 && size() > capacity;
	}
}
