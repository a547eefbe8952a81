/*
 * Builds the reply-comment presenter through FragmentModule.createPresenterFactory from a content
 * service, scheduler factory, content cache, list builder and content type resolver. An instance
 * keeps one Provider per input and turns four of them into new Lazy holders on each provide, so
 * those are fetched only when the presenter first uses them. The static create taking Lazy holders
 * builds a presenter directly without a factory object. Both paths throw NullPointerException if
 * the module returns null.
 */
package com.welrerel.feature.replycomment;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ContentTypeResolver;

public final class SubReplyCommentPresenterFactory implements dagger.internal.Factory<ReplyCommentContract.ReplyCommentPresenter> {
    private final FragmentModule module;
    private final Provider<ContentService> contentServiceProvider;
    private final Provider<SchedulerFactory> schedulerFactoryProvider;
    private final Provider<ContentCache> cacheProvider;
    /**
     * This provider is passed lazily, so the list builder and its own dependencies are not
     * resolved during presenter construction.
     */
    private final Provider<ReplyCommentListBuilder> itemBuilderProvider;
    /**
     * This is the one Provider resolved during provide, so an error from it comes out of provide
     * rather than from inside the presenter.
     */
    private final Provider<ContentTypeResolver> typeProvider;

    public SubReplyCommentPresenterFactory(FragmentModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentCache> cacheProvider, Provider<ReplyCommentListBuilder> itemBuilderProvider, Provider<ContentTypeResolver> typeProvider) {
        this.module = module;
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.cacheProvider = cacheProvider;
        this.itemBuilderProvider = itemBuilderProvider;
        this.typeProvider = typeProvider;
    }

    /**
     * This create takes Providers and returns a factory. The static create below has Lazy and
     * resolved parameters and returns a presenter.
     */
    public static SubReplyCommentPresenterFactory create(FragmentModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentCache> cacheProvider, Provider<ReplyCommentListBuilder> itemBuilderProvider, Provider<ContentTypeResolver> typeProvider) {
        return new SubReplyCommentPresenterFactory(module, contentServiceProvider, schedulerFactoryProvider, cacheProvider, itemBuilderProvider, typeProvider);
    }

    @Override
    public ReplyCommentContract.ReplyCommentPresenter get() {
        return provide();
    }

    /**
     * Only the type resolver is fetched with get here; the other four providers pass through
     * dagger.internal.DoubleCheck.lazy. The order must match the FragmentModule method's parameters.
     */
    public ReplyCommentContract.ReplyCommentPresenter provide() {
        // Each provide creates fresh Lazy holders, so presenters from separate calls fetch the
        // deferred values separately. Within one presenter, each holder fetches at most once.
        return dagger.internal.Preconditions.checkNotNull(module.createPresenterFactory(dagger.internal.DoubleCheck.lazy(contentServiceProvider), dagger.internal.DoubleCheck.lazy(schedulerFactoryProvider), dagger.internal.DoubleCheck.lazy(cacheProvider), dagger.internal.DoubleCheck.lazy(itemBuilderProvider), typeProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Here typeProvider is a resolved ContentTypeResolver, the same kind of value provide passes
     * after calling get. The Lazy holders reach the module as given.
     */
    public static ReplyCommentContract.ReplyCommentPresenter create(FragmentModule module, dagger.Lazy<ContentService> contentServiceProvider, dagger.Lazy<SchedulerFactory> schedulerFactoryProvider, dagger.Lazy<ContentCache> cacheProvider, dagger.Lazy<ReplyCommentListBuilder> itemBuilderProvider, ContentTypeResolver typeProvider) {
        return dagger.internal.Preconditions.checkNotNull(module.createPresenterFactory(contentServiceProvider, schedulerFactoryProvider, cacheProvider, itemBuilderProvider, typeProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
