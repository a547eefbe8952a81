/*
 * Supplies the download screen's RecyclerView.LayoutManager by calling the module's
 * createLayoutManager on each get() and caching nothing. Whether callers end up sharing one
 * manager therefore depends on the module, and a null result throws NullPointerException.
 */
package com.welrerel.feature.offline.download;

import android.support.v7.widget.RecyclerView;

public final class DownloadModuleProvideLayoutManagerFactory implements dagger.internal.Factory<RecyclerView.LayoutManager> {
  private final OfflineDownloadModule module;

  public DownloadModuleProvideLayoutManagerFactory(OfflineDownloadModule module) {
    this.module = module;
  }


  @Override
  public RecyclerView.LayoutManager get() {
    return dagger.internal.Preconditions.checkNotNull(module.createLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DownloadModuleProvideLayoutManagerFactory create(OfflineDownloadModule module) {
    return new DownloadModuleProvideLayoutManagerFactory(module);
  }
}
