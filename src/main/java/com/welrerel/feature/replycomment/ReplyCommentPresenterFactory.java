package com.welrerel.feature.replycomment;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ContentTypeResolver;

public final class ReplyCommentPresenterFactory implements dagger.internal.Factory<ReplyCommentContract.ReplyCommentPresenter> {
    private ActivityModule module;
    private Provider<ContentService> sessionProvider;
    private Provider<SchedulerFactory> settingsProvider;
    private Provider<ContentCache> cacheProvider;
    private Provider<ReplyCommentListBuilder> dataSourceProvider;
    private Provider<ContentTypeResolver> typeProvider;

    @Override
    public Object get() {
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
