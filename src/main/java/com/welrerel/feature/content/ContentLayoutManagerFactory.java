/*
 * Supplies the LinearLayoutManager built by ContentFactory.createLayoutManager, the type that
 * ContentFragmentInjector.injectLayoutManager writes into the fragment.
 */
package com.welrerel.feature.content;

import android.support.v7.widget.LinearLayoutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContentLayoutManagerFactory implements Factory<LinearLayoutManager> {
    private final ContentFactory factory;

    @Override
    public LinearLayoutManager get() {
        return provideLayoutManager();
    }

    public ContentLayoutManagerFactory(ContentFactory factory) {
        this.factory = factory;
    }

    public LinearLayoutManager provideLayoutManager() {
        // Each get() calls the module again, since nothing is cached. A null result throws
        // NullPointerException.
        return Preconditions.checkNotNull(factory.createLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ContentLayoutManagerFactory create(ContentFactory factory) {
        return new ContentLayoutManagerFactory(factory);
    }
}
