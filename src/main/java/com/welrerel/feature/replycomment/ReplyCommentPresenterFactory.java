package com.welrerel.feature.replycomment;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ContentTypeResolver;

public final class ReplyCommentPresenterFactory implements dagger.internal.Factory<ReplyCommentContract.ReplyCommentPresenter> {
    private final ActivityModule module;
    private final Provider<ContentService> sessionProvider;
    private final Provider<SchedulerFactory> settingsProvider;
    private final Provider<ContentCache> cacheProvider;
    private final Provider<ReplyCommentListBuilder> dataSourceProvider;
    private final Provider<ContentTypeResolver> typeProvider;

    public ReplyCommentPresenterFactory(ActivityModule module, Provider<ContentService> sessionProvider, Provider<SchedulerFactory> settingsProvider, Provider<ContentCache> cacheProvider, Provider<ReplyCommentListBuilder> dataSourceProvider, Provider<ContentTypeResolver> typeProvider) {
        this.module = module;
        this.sessionProvider = sessionProvider;
        this.settingsProvider = settingsProvider;
        this.cacheProvider = cacheProvider;
        this.dataSourceProvider = dataSourceProvider;
        this.typeProvider = typeProvider;
    }

    public static ReplyCommentPresenterFactory create(ActivityModule module, Provider<ContentService> sessionProvider, Provider<SchedulerFactory> settingsProvider, Provider<ContentCache> cacheProvider, Provider<ReplyCommentListBuilder> dataSourceProvider, Provider<ContentTypeResolver> typeProvider) {
        return new ReplyCommentPresenterFactory(module, sessionProvider, settingsProvider, cacheProvider, dataSourceProvider, typeProvider);
    }

    @Override
    public ReplyCommentContract.ReplyCommentPresenter get() {
        return provide();
    }

    /**
     * The type resolver is fetched with get at this point, while the other four providers pass
     * through dagger.internal.DoubleCheck.b. Argument order must match createPresenterFactory.
     */
    public ReplyCommentContract.ReplyCommentPresenter provide() {
        return dagger.internal.Preconditions.checkNotNull(module.createPresenterFactory(dagger.internal.DoubleCheck.lazy(sessionProvider), dagger.internal.DoubleCheck.lazy(settingsProvider), dagger.internal.DoubleCheck.lazy(cacheProvider), dagger.internal.DoubleCheck.lazy(dataSourceProvider), typeProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Builds the presenter directly from prepared values and returns it, not a factory; the
     * arguments reach the module unchanged.
     */
    public static ReplyCommentContract.ReplyCommentPresenter create(ActivityModule module, dagger.Lazy<ContentService> sessionProvider, dagger.Lazy<SchedulerFactory> settingsProvider, dagger.Lazy<ContentCache> cacheProvider, dagger.Lazy<ReplyCommentListBuilder> dataSourceProvider, ContentTypeResolver typeProvider) {
        return dagger.internal.Preconditions.checkNotNull(module.createPresenterFactory(sessionProvider, settingsProvider, cacheProvider, dataSourceProvider, typeProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
