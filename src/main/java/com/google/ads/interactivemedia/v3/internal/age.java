package com.google.ads.interactivemedia.v3.internal;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A map that cannot change, copied (in its order) from the map it is made from. */
public final class age<K, V> extends AbstractMap<K, V> {
  private final Map<K, V> entries;

  private age(Map<K, V> entries) {
    this.entries = entries;
  }

  public static <K, V> age<K, V> a(Map<? extends K, ? extends V> entries) {
    return new age<K, V>(Collections.unmodifiableMap(new LinkedHashMap<K, V>(entries)));
  }

  @Override
  public Set<Map.Entry<K, V>> entrySet() {
    return entries.entrySet();
  }
}
