/*
 * Produces this package's VideoPlayerController from a Drawable, the player controller in
 * com.welrerel.app.player and a Glide RequestManager. Two classes share the simple name
 * VideoPlayerController. The import refers to the app.player one used as input, while the fully
 * qualified name marks the content-package one returned.
 */
package com.welrerel.feature.content;

import android.graphics.drawable.Drawable;

import com.welrerel.app.player.VideoPlayerController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentDrawableFactory implements Factory<com.welrerel.feature.content.VideoPlayerController> {
    private final ContentFactory factory;

    private final Provider<Drawable> drawable;

    private final Provider<VideoPlayerController> videoPlayerController;

    private final Provider<com.bumptech.glide.RequestManager> glide;

    @Override
    public com.welrerel.feature.content.VideoPlayerController get() {
        return provideContentPresenter();
    }

    public ContentDrawableFactory(ContentFactory factory, Provider<Drawable> drawable, Provider<VideoPlayerController> videoPlayerController, Provider<com.bumptech.glide.RequestManager> glide) {
        this.factory = factory;
        this.drawable = drawable;
        this.videoPlayerController = videoPlayerController;
        this.glide = glide;
    }

    public com.welrerel.feature.content.VideoPlayerController provideContentPresenter() {
        // Unlike the lazy factories beside it, this resolves all three providers eagerly, once per
        // call, before createVideoPresenter runs. A null result throws NullPointerException.
        return Preconditions.checkNotNull(factory.createVideoPresenter(drawable.get(), videoPlayerController.get(), glide.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ContentDrawableFactory create(ContentFactory factory, Provider<Drawable> drawable, Provider<VideoPlayerController> videoPlayerController, Provider<com.bumptech.glide.RequestManager> glide) {
        return new ContentDrawableFactory(factory, drawable, videoPlayerController, glide);
    }
}
