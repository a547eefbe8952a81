/*
 * Supplies an OfflineDownloadAdapter by calling the module's createAdapter on every get(). The
 * factory keeps only the module, so each call yields whatever that method returns, and a null
 * result throws NullPointerException.
 */
package com.welrerel.feature.offline.download;

public final class DownloadModuleProvideAdapterFactory implements dagger.internal.Factory<OfflineDownloadAdapter> {
  private final OfflineDownloadModule module;

  public DownloadModuleProvideAdapterFactory(OfflineDownloadModule module) {
    this.module = module;
  }


  @Override
  public OfflineDownloadAdapter get() {
    return dagger.internal.Preconditions.checkNotNull(module.createAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DownloadModuleProvideAdapterFactory create(OfflineDownloadModule module) {
    return new DownloadModuleProvideAdapterFactory(module);
  }
}
