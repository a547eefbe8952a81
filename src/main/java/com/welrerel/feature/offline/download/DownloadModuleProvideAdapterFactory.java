package com.welrerel.feature.offline.download;

public final class DownloadModuleProvideFirstFactory implements dagger.internal.Factory<OfflineDownloadAdapter> {
  private final OfflineDownloadModule module;

  public DownloadModuleProvideFirstFactory(OfflineDownloadModule module) {
    this.module = module;
  }


  /**
   * Holds only the module, so nothing is cached: every get() calls module.createAdapter() again.
   */
  @Override
  public OfflineDownloadAdapter get() {
    return dagger.internal.Preconditions.checkNotNull(module.createAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DownloadModuleProvideFirstFactory create(OfflineDownloadModule module) {
    return new DownloadModuleProvideFirstFactory(module);
  }
}
