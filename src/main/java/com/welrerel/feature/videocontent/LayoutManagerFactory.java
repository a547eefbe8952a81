/*
 * Supplies a LinearLayoutManager by calling module.provideLayoutManager() on every get(). A null
 * result is rejected with a NullPointerException.
 */
package com.welrerel.feature.videocontent;

import android.support.v7.widget.LinearLayoutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LayoutManagerFactory implements Factory<LinearLayoutManager> {
    private final VideoContentModule module;
  
    public LayoutManagerFactory(VideoContentModule module) {
        super();
        this.module = module;
      }
  
    /**
     * Nothing is cached here, so whether two calls share one LinearLayoutManager is decided by the
     * module alone.
     */
    public LinearLayoutManager provideLayoutManager() {
        return Preconditions.checkNotNull(module.provideLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
      }
  
    @Override
    public LinearLayoutManager get() {
        return provideLayoutManager();
      }
  
    public static LayoutManagerFactory create(VideoContentModule module) {
        return new LayoutManagerFactory(module);
      }
}
