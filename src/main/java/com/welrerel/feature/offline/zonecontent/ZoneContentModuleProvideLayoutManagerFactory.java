/*
 * Supplies the zone content list's RecyclerView.LayoutManager through the module's
 * provideLayoutManager each time get() runs. No instance is kept in this class, and a null return
 * becomes a NullPointerException carrying the message shown.
 */
package com.welrerel.feature.offline.zonecontent;

import android.support.v7.widget.RecyclerView;

public final class ZoneContentModuleProvideLayoutManagerFactory implements dagger.internal.Factory<RecyclerView.LayoutManager> {
  private final ZoneContentModule module;

  public ZoneContentModuleProvideLayoutManagerFactory(ZoneContentModule module) {
    this.module = module;
  }


  @Override
  public RecyclerView.LayoutManager get() {
    return dagger.internal.Preconditions.checkNotNull(module.provideLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ZoneContentModuleProvideLayoutManagerFactory create(ZoneContentModule module) {
    return new ZoneContentModuleProvideLayoutManagerFactory(module);
  }
}
