/*
 * Builds a ContentAdapter by calling ContentFactory.createImageBindings with four Glide
 * RequestOptions, two placeholder Drawables and a RequestManager. Every dependency is taken from
 * its provider at the moment the adapter is created, so nothing is deferred into the adapter.
 * get() and provideGlideOptions() follow the same path, and each call asks the module again.
 */
package com.welrerel.feature.content;

import android.graphics.drawable.Drawable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentGlideFactory implements Factory<ContentAdapter> {
    private final ContentFactory factory;

    /**
     * The four RequestOptions providers share one type, so only their position in the constructor
     * and in createImageBindings tells them apart. Swapping two of them would still compile but
     * would pass the wrong options.
     */
    private final Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptions;

    private final Provider<com.bumptech.glide.request.RequestOptions> publisherRequestOptions;

    private final Provider<com.bumptech.glide.request.RequestOptions> avatarRequestOptions;

    private final Provider<com.bumptech.glide.request.RequestOptions> videoRequestOptions;

    /**
     * The two placeholder Drawables share one type in the same way, so placeholderImage and
     * placeholderNoImage must also keep their order.
     */
    private final Provider<Drawable> placeholderImage;

    private final Provider<Drawable> placeholderNoImage;

    private final Provider<com.bumptech.glide.RequestManager> glide;

    @Override
    public ContentAdapter get() {
        return provideGlideOptions();
    }

    public ContentGlideFactory(ContentFactory factory, Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptions, Provider<com.bumptech.glide.request.RequestOptions> publisherRequestOptions, Provider<com.bumptech.glide.request.RequestOptions> avatarRequestOptions, Provider<com.bumptech.glide.request.RequestOptions> videoRequestOptions, Provider<Drawable> placeholderImage, Provider<Drawable> placeholderNoImage, Provider<com.bumptech.glide.RequestManager> glide) {
        this.factory = factory;
        this.coverRequestOptions = coverRequestOptions;
        this.publisherRequestOptions = publisherRequestOptions;
        this.avatarRequestOptions = avatarRequestOptions;
        this.videoRequestOptions = videoRequestOptions;
        this.placeholderImage = placeholderImage;
        this.placeholderNoImage = placeholderNoImage;
        this.glide = glide;
    }

    public ContentAdapter provideGlideOptions() {
        // Java evaluates arguments left to right, so the providers are called in order: cover,
        // publisher, avatar, video, the two placeholders, then glide. If one provider throws, the
        // later ones are never called. A null adapter throws NullPointerException.
        return Preconditions.checkNotNull(factory.createImageBindings(coverRequestOptions.get(), publisherRequestOptions.get(), avatarRequestOptions.get(), videoRequestOptions.get(), placeholderImage.get(), placeholderNoImage.get(), glide.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ContentGlideFactory create(ContentFactory factory, Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptions, Provider<com.bumptech.glide.request.RequestOptions> publisherRequestOptions, Provider<com.bumptech.glide.request.RequestOptions> avatarRequestOptions, Provider<com.bumptech.glide.request.RequestOptions> videoRequestOptions, Provider<Drawable> placeholderImage, Provider<Drawable> placeholderNoImage, Provider<com.bumptech.glide.RequestManager> glide) {
        return new ContentGlideFactory(factory, coverRequestOptions, publisherRequestOptions, avatarRequestOptions, videoRequestOptions, placeholderImage, placeholderNoImage, glide);
    }
}
