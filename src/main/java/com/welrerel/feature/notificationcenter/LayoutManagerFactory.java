/*
 * Supplies a BaseLinearLayoutManager through NotificationCenterModule.createLayoutManager, called
 * anew on every get because nothing is cached here. A null result throws NullPointerException. The
 * static createLayoutManager returns the factory, not a layout manager.
 */
package com.welrerel.feature.notificationcenter;

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LayoutManagerFactory implements Factory<BaseLinearLayoutManager> {
  private final NotificationCenterModule module;

  @Override
  public BaseLinearLayoutManager get() {
    return provideLayoutManager();
  }

  public LayoutManagerFactory(NotificationCenterModule module) {
    this.module = module;
  }

  public BaseLinearLayoutManager provideLayoutManager() {
    return Preconditions.checkNotNull(module.createLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LayoutManagerFactory createLayoutManager(NotificationCenterModule module) {
    return new LayoutManagerFactory(module);
  }
}
