/*
 * Creates the block-zone presenter from a content service, a scheduler factory and a
 * BlockZoneItemBuilder. A factory instance keeps three providers and, on each get(), hands them to
 * BlockZoneModule.createPresenter as Lazy handles. The static create that takes Lazy values skips
 * the factory object and calls the module directly. Either way, a null presenter throws
 * NullPointerException with the message shown.
 */
package com.welrerel.feature.blockzone.blockzone;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BlockZonePresenterFactory implements Factory<BlockZoneContract.Presenter> {
  private final BlockZoneModule module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  /**
   * This is the same type that BlockZoneDataFactory supplies.
   */
  private final Provider<BlockZoneItemBuilder> blockZoneItemBuilderProvider;

  public BlockZonePresenterFactory(BlockZoneModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<BlockZoneItemBuilder> blockZoneItemBuilderProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
    this.blockZoneItemBuilderProvider = blockZoneItemBuilderProvider;
  }

  public static BlockZonePresenterFactory create(BlockZoneModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<BlockZoneItemBuilder> blockZoneItemBuilderProvider) {
    return new BlockZonePresenterFactory(module, contentServiceProvider, schedulerFactoryProvider, blockZoneItemBuilderProvider);
  }

  @Override
  public BlockZoneContract.Presenter get() {
    return provide();
  }

  public BlockZoneContract.Presenter provide() {
    // The Lazy arguments follow createPresenter's order: content service, scheduler factory, item
    // builder. Nothing is resolved while the presenter is built. Each Lazy calls its provider's
    // get() only when the presenter first asks and keeps that value for later calls.
    return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider), DoubleCheck.lazy(blockZoneItemBuilderProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BlockZoneContract.Presenter create(BlockZoneModule module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider, Lazy<BlockZoneItemBuilder> blockZoneItemBuilderProvider) {
    // The caller's Lazy handles are passed straight through without DoubleCheck wrapping, so their
    // own behaviour decides whether each dependency is built once.
    return Preconditions.checkNotNull(module.createPresenter(contentServiceProvider, schedulerFactoryProvider, blockZoneItemBuilderProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
