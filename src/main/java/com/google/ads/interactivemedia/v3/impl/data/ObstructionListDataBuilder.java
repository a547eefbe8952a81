/*
 * Declares a builder that takes a plain List of obstructions and builds an ObstructionListData.
 */
package com.google.ads.interactivemedia.v3.impl.data;

import java.util.List;

/** Builds an ObstructionListData. */
abstract class ObstructionListDataBuilder {
  public abstract ObstructionListDataBuilder obstructions(List<Obstruction> obstructions);

  public abstract ObstructionListData build();
}
