/*
 * Holds one agb of Obstruction in a final field, and bases equals, hashCode and toString on that
 * list alone.
 */
package com.google.ads.interactivemedia.v3.impl.data;

import com.google.ads.interactivemedia.v3.internal.agb;

final class AutoObstructionListData extends ObstructionListData {

  private final agb<Obstruction> obstructions;

  AutoObstructionListData(agb<Obstruction> obstructions) {
    this.obstructions = obstructions;
  }

  @Override
  final agb<Obstruction> obstructions() {
    return this.obstructions;
  }

  @Override
  public final String toString() {
    return "ObstructionListData{"
        + "obstructions=" + obstructions
        + "}";
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ObstructionListData) {
      ObstructionListData that = (ObstructionListData) o;
      // Accepts any ObstructionListData, not just this class, and compares through obstructions().
      // Because the field is dereferenced without a check, a null list would throw here.
      return this.obstructions.equals(that.obstructions());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Starts from 1000003 and XORs in the list's hash, so equal lists give equal hashes, which
    // keeps this consistent with equals.
    int h = 1000003;
    h ^= obstructions.hashCode();
    return h;
  }

}
