/*
 * Produces Glide RequestOptions for the full-screen video screen by resolving a Drawable and
 * passing it to the module's createRequestBuilder. Each get() resolves the drawable again and
 * calls the module again.
 */
package com.welrerel.feature.videofull;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.RequestOptions;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoFullRequestBuilderFactory implements Factory<RequestOptions> {
    private final VideoFullModule module;
    private final Provider<Drawable> drawable;

    public VideoFullRequestBuilderFactory(VideoFullModule module, Provider<Drawable> drawable) {
        this.module = module;
        this.drawable = drawable;
    }

    @Override
    public RequestOptions get() {
        RequestOptions requestBuilder = module.createRequestBuilder(drawable.get());
        // A null from the module fails here with a NullPointerException, so callers always receive
        // non-null options.
        return Preconditions.checkNotNull(requestBuilder, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static VideoFullRequestBuilderFactory create(VideoFullModule module, Provider<Drawable> drawable) {
        return new VideoFullRequestBuilderFactory(module, drawable);
    }
}
