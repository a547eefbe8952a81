package com.google.ads.interactivemedia.v3.internal;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A list that cannot change, copied from the list it is made from. */
public final class agb<E> extends AbstractList<E> {
  private final List<E> items;

  private agb(List<E> items) {
    this.items = items;
  }

  public static <E> agb<E> a(Collection<? extends E> items) {
    return new agb<E>(new ArrayList<E>(items));
  }

  @Override
  public E get(int index) {
    return items.get(index);
  }

  @Override
  public int size() {
    return items.size();
  }
}
