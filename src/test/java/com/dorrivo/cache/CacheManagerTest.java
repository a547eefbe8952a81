package com.dorrivo.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CacheManagerTest {

	@Test
	public void namedCachesKeepTheirOwnEntriesAndCapacity() {
		ExpiringCache<String, String> first = CacheManager.getInstance().getCache("first", 10);
		ExpiringCache<String, String> second = CacheManager.getInstance().getCache("second", 1);
		first.put("key", "one");
		second.put("key", "two");
		assertEquals("one", first.get("key"));
		assertEquals("two", second.get("key"));

		second.put("other", "three");
		assertNull(second.get("key"));
		assertEquals("one", first.get("key"));
	}
}
