/*
 * Holds an obstruction list converted with agb.a, and build wraps it in AutoObstructionListData.
 * If obstructions was never set, build throws IllegalStateException instead.
 */
package com.google.ads.interactivemedia.v3.impl.data;

import com.google.ads.interactivemedia.v3.internal.agb;

import java.util.List;

final class AutoObstructionListDataBuilder extends ObstructionListDataBuilder {
  private agb<Obstruction> obstructions;

  @Override
  public final ObstructionListDataBuilder obstructions(List<Obstruction> obstructions) {
    // There is no null guard here, unlike the setters in AdRequestBuilderImpl, so the argument
    // goes straight to agb.a.
    this.obstructions = agb.a(obstructions);
    return this;
  }

  @Override
  public final ObstructionListData build() {
    // Collects a space-prefixed name for each unset property. With obstructions unset the message
    // becomes "Missing required properties: obstructions".
    String missing = "";
    if (this.obstructions == null) {
      missing += " obstructions";
    }
    if (!missing.isEmpty()) {
      throw new IllegalStateException(
          missing.length() != 0 ? "Missing required properties:".concat(missing) : new String("Missing required properties:"));
    }
    return new AutoObstructionListData(
        this.obstructions);
  }
}
