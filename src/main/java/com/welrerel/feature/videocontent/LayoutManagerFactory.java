package com.welrerel.feature.videocontent;

import android.support.v7.widget.LinearLayoutManager;

import a.a.c_2;
import a.a.d;

public final class LayoutManagerFactory implements c_2<LinearLayoutManager> {
    private final VideoContentModule module;
  
    public LayoutManagerFactory(VideoContentModule module) {
        super();
        this.module = module;
      }
  
    public LinearLayoutManager provideLayoutManager() {
        // Every get() calls module.provideLayoutManager() again. Whether that yields a fresh
        // LinearLayoutManager is up to the module.
        return d.a(module.provideLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
      }
  
    @Override
    public LinearLayoutManager get() {
        return provideLayoutManager();
      }
  
    public static LayoutManagerFactory create(VideoContentModule module) {
        return new LayoutManagerFactory(module);
      }
}
