package com.welrerel.feature.trending;

/**
 * Yields whatever TrendingModule.getGlide returns and calls it again on every get(). The message
 * passed with it states that the result must not be null.
 */
public final class TrendingRequestManagerFactory implements a.a.c_2<com.bumptech.glide.k> {
    private final TrendingModule module;

    public TrendingRequestManagerFactory(TrendingModule module) {
        this.module = module;
    }

    @Override
    public com.bumptech.glide.k get() {
        return provideRequestManager();
    }

    public com.bumptech.glide.k provideRequestManager() {
        return a.a.d.a(
                module.getGlide(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static TrendingRequestManagerFactory create(TrendingModule module) {
        return new TrendingRequestManagerFactory(module);
    }
}
