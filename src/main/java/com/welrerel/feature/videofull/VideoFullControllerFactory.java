/*
 * Creates the VideoFullController by resolving Glide request options, a VideoPlayerController and
 * a Glide RequestManager and passing them to the module's createController. Unlike the audio and
 * presenter factories, it calls each provider's get() eagerly, so all three dependencies exist
 * before the module runs.
 */
package com.welrerel.feature.videofull;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.app.player.VideoPlayerController;

public final class VideoFullControllerFactory implements Factory<VideoFullController> {
    private final VideoFullModule module;
    private final Provider<RequestOptions> glideOptions;
    private final Provider<VideoPlayerController> player;
    private final Provider<RequestManager> requestManager;

    public VideoFullControllerFactory(VideoFullModule module, Provider<RequestOptions> glideOptions, Provider<VideoPlayerController> player, Provider<RequestManager> requestManager) {
        this.module = module;
        this.glideOptions = glideOptions;
        this.player = player;
        this.requestManager = requestManager;
    }

    @Override
    public VideoFullController get() {
        // Java evaluates arguments left to right, so the options are resolved first, then the
        // player, then the request manager. Any failure in an earlier provider stops the later
        // ones from running.
        final VideoFullController controller = module.createController(
                glideOptions.get(),
                player.get(),
                requestManager.get());
        // A null controller from the module fails here with a NullPointerException carrying this
        // message.
        return Preconditions.checkNotNull(controller, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static VideoFullControllerFactory create(VideoFullModule module, Provider<RequestOptions> glideOptions, Provider<VideoPlayerController> player, Provider<RequestManager> requestManager) {
        return new VideoFullControllerFactory(module, glideOptions, player, requestManager);
    }
}
