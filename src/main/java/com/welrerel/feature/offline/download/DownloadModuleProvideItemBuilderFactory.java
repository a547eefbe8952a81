/*
 * Yields an OfflineDownloadItemBuilder by delegating each get() to the module's createItemBuilder
 * with no arguments. Nothing is cached here, and a null return becomes a NullPointerException
 * carrying the message shown.
 */
package com.welrerel.feature.offline.download;

public final class DownloadModuleProvideItemBuilderFactory implements dagger.internal.Factory<OfflineDownloadItemBuilder> {
  private final OfflineDownloadModule module;

  public DownloadModuleProvideItemBuilderFactory(OfflineDownloadModule module) {
    this.module = module;
  }


  @Override
  public OfflineDownloadItemBuilder get() {
    return dagger.internal.Preconditions.checkNotNull(module.createItemBuilder(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DownloadModuleProvideItemBuilderFactory create(OfflineDownloadModule module) {
    return new DownloadModuleProvideItemBuilderFactory(module);
  }
}
