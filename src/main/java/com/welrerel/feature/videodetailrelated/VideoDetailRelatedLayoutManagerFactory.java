/*
 * Adapts the module's provideLayoutManager method to Dagger's Factory interface. Each get() asks
 * the module again, and this class keeps no instance of its own.
 */
package com.welrerel.feature.videodetailrelated;

import android.support.v7.widget.LinearLayoutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoDetailRelatedLayoutManagerFactory implements Factory<LinearLayoutManager> {
    private final VideoDetailRelatedModule module;

    public VideoDetailRelatedLayoutManagerFactory(VideoDetailRelatedModule module) {
        this.module = module;
    }

    @Override
    public LinearLayoutManager get() {
        LinearLayoutManager layoutManager = module.provideLayoutManager();
        // If the module returns null, this throws a NullPointerException carrying this message
        // instead of passing null on to whoever asked for the layout manager.
        return Preconditions.checkNotNull(layoutManager, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static VideoDetailRelatedLayoutManagerFactory create(VideoDetailRelatedModule module) {
        return new VideoDetailRelatedLayoutManagerFactory(module);
    }
}
