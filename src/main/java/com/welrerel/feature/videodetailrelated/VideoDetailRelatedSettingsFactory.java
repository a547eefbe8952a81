package com.welrerel.feature.videodetailrelated;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.quadeno.zalo.zmediaplayer.PreloadManager;

public final class VideoDetailRelatedSettingsFactory implements Factory<VideoDetailRelatedContract.Presenter> {
    private final VideoDetailRelatedModule module;
    private final Provider<ContentService> settingsA;
    private final Provider<SchedulerFactory> settingsB;
    private final Provider<VideoDetailRelatedItemBuilder> settingsC;
    private final Provider<PreloadManager> playerSettings;

    public VideoDetailRelatedSettingsFactory(VideoDetailRelatedModule module, Provider<ContentService> settingsA, Provider<SchedulerFactory> settingsB, Provider<VideoDetailRelatedItemBuilder> settingsC, Provider<PreloadManager> playerSettings) {
        this.module = module;
        this.settingsA = settingsA;
        this.settingsB = settingsB;
        this.settingsC = settingsC;
        this.playerSettings = playerSettings;
    }

    public static VideoDetailRelatedSettingsFactory create(VideoDetailRelatedModule module, Provider<ContentService> settingsA, Provider<SchedulerFactory> settingsB, Provider<VideoDetailRelatedItemBuilder> settingsC, Provider<PreloadManager> playerSettings) {
        return new VideoDetailRelatedSettingsFactory(module, settingsA, settingsB, settingsC, playerSettings);
    }

    @Override
    public VideoDetailRelatedContract.Presenter get() {
        // Each provider is wrapped in DoubleCheck.lazy, so the presenter gets Lazy handles. A
        // dependency is built only on that handle's first get() and is then reused by it.
        VideoDetailRelatedContract.Presenter presenter = this.module.createPresenter(
                DoubleCheck.lazy(this.settingsA),
                DoubleCheck.lazy(this.settingsB),
                DoubleCheck.lazy(this.settingsC),
                DoubleCheck.lazy(this.playerSettings));
        return Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Unlike get(), this takes ready Lazy handles and returns the presenter itself, not a factory
     * instance.
     */
    public static VideoDetailRelatedContract.Presenter create(VideoDetailRelatedModule module, Lazy<ContentService> settingsA, Lazy<SchedulerFactory> settingsB, Lazy<VideoDetailRelatedItemBuilder> settingsC, Lazy<PreloadManager> playerSettings) {
        final VideoDetailRelatedContract.Presenter item = module.createPresenter(
                settingsA,
                settingsB,
                settingsC,
                playerSettings);
        // Same null rule as get().
        return Preconditions.checkNotNull(item, "Cannot return null from a non-@Nullable @Provides method");
    }
}
