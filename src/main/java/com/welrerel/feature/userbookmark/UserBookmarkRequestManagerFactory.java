/*
 * Supplies the Glide RequestManager to Dagger by calling BookmarkModule.createGlideRequestManager
 * on each get(). Its type matches the manager provider that UserBookmarkAdapterFactory takes.
 */
package com.welrerel.feature.userbookmark;

public final class UserBookmarkRequestManagerFactory implements dagger.internal.Factory<com.bumptech.glide.RequestManager> {
    private final BookmarkModule module;

    public UserBookmarkRequestManagerFactory(BookmarkModule module) {
        this.module = module;
    }

    @Override
    public com.bumptech.glide.RequestManager get() {
        return provideRequestManager();
    }

    public com.bumptech.glide.RequestManager provideRequestManager() {
        // This class stores no instance, so whether a single manager is reused depends only on the
        // module method.
        return dagger.internal.Preconditions.checkNotNull(
                module.createGlideRequestManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserBookmarkRequestManagerFactory create(BookmarkModule module) {
        return new UserBookmarkRequestManagerFactory(module);
    }
}
