package com.welrerel.feature.replycomment;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ContentTypeResolver;

public final class SubReplyCommentPresenterFactory implements dagger.internal.Factory<ReplyCommentContract.ReplyCommentPresenter> {
    private FragmentModule module;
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
