package com.welrerel.feature.replycomment;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ContentTypeResolver;

public final class SubReplyCommentPresenterFactory implements dagger.internal.Factory<ReplyCommentContract.ReplyCommentPresenter> {
    private final FragmentModule module;
    private final Provider<ContentService> sessionProvider;
    private final Provider<SchedulerFactory> settingsProvider;
    private final Provider<ContentCache> cacheProvider;
    private final Provider<ReplyCommentListBuilder> dataSourceProvider;
    private final Provider<ContentTypeResolver> typeProvider;

    public SubReplyCommentPresenterFactory(FragmentModule module, Provider<ContentService> sessionProvider, Provider<SchedulerFactory> settingsProvider, Provider<ContentCache> cacheProvider, Provider<ReplyCommentListBuilder> dataSourceProvider, Provider<ContentTypeResolver> typeProvider) {
        this.module = module;
        this.sessionProvider = sessionProvider;
        this.settingsProvider = settingsProvider;
        this.cacheProvider = cacheProvider;
        this.dataSourceProvider = dataSourceProvider;
        this.typeProvider = typeProvider;
    }

    public static SubReplyCommentPresenterFactory create(FragmentModule module, Provider<ContentService> sessionProvider, Provider<SchedulerFactory> settingsProvider, Provider<ContentCache> cacheProvider, Provider<ReplyCommentListBuilder> dataSourceProvider, Provider<ContentTypeResolver> typeProvider) {
        return new SubReplyCommentPresenterFactory(module, sessionProvider, settingsProvider, cacheProvider, dataSourceProvider, typeProvider);
    }

    @Override
    public ReplyCommentContract.ReplyCommentPresenter get() {
        return provide();
    }

    /**
     * Only the type resolver is fetched with get here; the other four providers pass through
     * dagger.internal.DoubleCheck.b. The order must match the FragmentModule method's parameters.
     */
    public ReplyCommentContract.ReplyCommentPresenter provide() {
        return dagger.internal.Preconditions.checkNotNull(module.createPresenterFactory(dagger.internal.DoubleCheck.lazy(sessionProvider), dagger.internal.DoubleCheck.lazy(settingsProvider), dagger.internal.DoubleCheck.lazy(cacheProvider), dagger.internal.DoubleCheck.lazy(dataSourceProvider), typeProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Returns the presenter itself, built from prepared values, instead of a factory; the
     * arguments go to the module unchanged.
     */
    public static ReplyCommentContract.ReplyCommentPresenter create(FragmentModule module, dagger.Lazy<ContentService> sessionProvider, dagger.Lazy<SchedulerFactory> settingsProvider, dagger.Lazy<ContentCache> cacheProvider, dagger.Lazy<ReplyCommentListBuilder> dataSourceProvider, ContentTypeResolver typeProvider) {
        return dagger.internal.Preconditions.checkNotNull(module.createPresenterFactory(sessionProvider, settingsProvider, cacheProvider, dataSourceProvider, typeProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
