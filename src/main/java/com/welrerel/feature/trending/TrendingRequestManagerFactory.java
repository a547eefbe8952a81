/*
 * Supplies the Glide RequestManager to Dagger by calling TrendingModule.getGlide on each get().
 * Its type matches the RequestManager provider that TrendingAdapterFactory takes.
 */
package com.welrerel.feature.trending;

public final class TrendingRequestManagerFactory implements dagger.internal.Factory<com.bumptech.glide.RequestManager> {
    private final TrendingModule module;

    public TrendingRequestManagerFactory(TrendingModule module) {
        this.module = module;
    }

    @Override
    public com.bumptech.glide.RequestManager get() {
        return provideRequestManager();
    }

    public com.bumptech.glide.RequestManager provideRequestManager() {
        // Whether repeated calls yield one manager or several depends solely on getGlide, because
        // this class caches nothing.
        return dagger.internal.Preconditions.checkNotNull(
                module.getGlide(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static TrendingRequestManagerFactory create(TrendingModule module) {
        return new TrendingRequestManagerFactory(module);
    }
}
