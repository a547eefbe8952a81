package com.google.ads.interactivemedia.v3.impl.data;

import com.google.ads.interactivemedia.v3.internal.agb;

/** The views that cover the ad. */
abstract class ObstructionListData {
  abstract agb<Obstruction> obstructions();
}
