/*
 * Builds the reply-comment presenter through ActivityModule.createPresenterFactory from five
 * inputs: content service, scheduler factory, content cache, list builder and content type
 * resolver. An instance keeps one Provider per input and passes four of them to the module as
 * fresh Lazy holders on each provide. The static create with Lazy parameters lets a caller that
 * already has those holders build a presenter without a factory object. Both paths throw
 * NullPointerException if the module returns null.
 */
package com.welrerel.feature.replycomment;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ContentTypeResolver;

public final class ReplyCommentPresenterFactory implements dagger.internal.Factory<ReplyCommentContract.ReplyCommentPresenter> {
    private final ActivityModule module;
    private final Provider<ContentService> contentServiceProvider;
    private final Provider<SchedulerFactory> schedulerFactoryProvider;
    private final Provider<ContentCache> cacheProvider;
    /**
     * This provider is wrapped lazily in provide, so the list builder and anything it needs are
     * not resolved while the presenter is being constructed.
     */
    private final Provider<ReplyCommentListBuilder> itemBuilderProvider;
    /**
     * Unlike the other four, this Provider is resolved during provide. A failure in it therefore
     * surfaces from provide itself, before the module runs.
     */
    private final Provider<ContentTypeResolver> typeProvider;

    public ReplyCommentPresenterFactory(ActivityModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentCache> cacheProvider, Provider<ReplyCommentListBuilder> itemBuilderProvider, Provider<ContentTypeResolver> typeProvider) {
        this.module = module;
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.cacheProvider = cacheProvider;
        this.itemBuilderProvider = itemBuilderProvider;
        this.typeProvider = typeProvider;
    }

    /**
     * The two static create methods differ by parameter types. This one takes Providers and
     * returns a factory, and the one below takes Lazy holders and a resolved ContentTypeResolver
     * and returns a presenter.
     */
    public static ReplyCommentPresenterFactory create(ActivityModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentCache> cacheProvider, Provider<ReplyCommentListBuilder> itemBuilderProvider, Provider<ContentTypeResolver> typeProvider) {
        return new ReplyCommentPresenterFactory(module, contentServiceProvider, schedulerFactoryProvider, cacheProvider, itemBuilderProvider, typeProvider);
    }

    @Override
    public ReplyCommentContract.ReplyCommentPresenter get() {
        return provide();
    }

    /**
     * The type resolver is fetched with get at this point, while the other four providers pass
     * through dagger.internal.DoubleCheck.lazy. Argument order must match createPresenterFactory.
     */
    public ReplyCommentContract.ReplyCommentPresenter provide() {
        // Each provide creates four new Lazy holders, so presenters from separate calls fetch the
        // deferred dependencies separately. Within one presenter, each holder fetches at most once
        // and then reuses the value.
        return dagger.internal.Preconditions.checkNotNull(module.createPresenterFactory(dagger.internal.DoubleCheck.lazy(contentServiceProvider), dagger.internal.DoubleCheck.lazy(schedulerFactoryProvider), dagger.internal.DoubleCheck.lazy(cacheProvider), dagger.internal.DoubleCheck.lazy(itemBuilderProvider), typeProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Here typeProvider is already a ContentTypeResolver rather than a Provider, which matches the
     * value provide passes after calling get. The Lazy arguments go to the module unchanged.
     */
    public static ReplyCommentContract.ReplyCommentPresenter create(ActivityModule module, dagger.Lazy<ContentService> contentServiceProvider, dagger.Lazy<SchedulerFactory> schedulerFactoryProvider, dagger.Lazy<ContentCache> cacheProvider, dagger.Lazy<ReplyCommentListBuilder> itemBuilderProvider, ContentTypeResolver typeProvider) {
        return dagger.internal.Preconditions.checkNotNull(module.createPresenterFactory(contentServiceProvider, schedulerFactoryProvider, cacheProvider, itemBuilderProvider, typeProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
