package com.welrerel.feature.replycomment;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ContentTypeResolver;

public final class SubReplyCommentPresenterFactory implements a.a.c_2<ReplyCommentContract.ReplyCommentPresenter> {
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
     * a.a.b_2.b. The order must match the FragmentModule method's parameters.
     */
    public ReplyCommentContract.ReplyCommentPresenter provide() {
        return a.a.d.a(module.createPresenterFactory(a.a.b_2.b(sessionProvider), a.a.b_2.b(settingsProvider), a.a.b_2.b(cacheProvider), a.a.b_2.b(dataSourceProvider), typeProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Returns the presenter itself, built from prepared values, instead of a factory; the
     * arguments go to the module unchanged.
     */
    public static ReplyCommentContract.ReplyCommentPresenter create(FragmentModule module, a.a_2<ContentService> sessionProvider, a.a_2<SchedulerFactory> settingsProvider, a.a_2<ContentCache> cacheProvider, a.a_2<ReplyCommentListBuilder> dataSourceProvider, ContentTypeResolver typeProvider) {
        return a.a.d.a(module.createPresenterFactory(sessionProvider, settingsProvider, cacheProvider, dataSourceProvider, typeProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
