/*
 * Supplies BaseLinearLayoutManager instances to Dagger by calling
 * BookmarkModule.createLinearLayoutManager on every get(), with no inputs and no caching.
 */
package com.welrerel.feature.userbookmark;

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;

public final class UserBookmarkLayoutManagerFactory implements dagger.internal.Factory<BaseLinearLayoutManager> {
    private final BookmarkModule module;

    public UserBookmarkLayoutManagerFactory(BookmarkModule module) {
        this.module = module;
    }

    @Override
    public BaseLinearLayoutManager get() {
        return provideLayoutManager();
    }

    public BaseLinearLayoutManager provideLayoutManager() {
        // A null return from the module is turned into a NullPointerException with the message
        // below, so callers never see null.
        return dagger.internal.Preconditions.checkNotNull(
                module.createLinearLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserBookmarkLayoutManagerFactory create(BookmarkModule module) {
        return new UserBookmarkLayoutManagerFactory(module);
    }
}
