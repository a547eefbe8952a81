package com.welrerel.feature.userbookmark;

/**
 * Yields the result of BookmarkModule.createGlideRequestManager and calls it on every get(). The
 * message passed with it states that the result may not be null.
 */
public final class UserBookmarkRequestManagerFactory implements a.a.c_2<com.bumptech.glide.k> {
    private final BookmarkModule module;

    public UserBookmarkRequestManagerFactory(BookmarkModule module) {
        this.module = module;
    }

    @Override
    public com.bumptech.glide.k get() {
        return provideRequestManager();
    }

    public com.bumptech.glide.k provideRequestManager() {
        return a.a.d.a(
                module.createGlideRequestManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserBookmarkRequestManagerFactory create(BookmarkModule module) {
        return new UserBookmarkRequestManagerFactory(module);
    }
}
