/*
 * Builds the question-tab adapter from one Glide RequestOptions and a Glide RequestManager through
 * the module's createCoverRequestFactory. Both providers are read eagerly on every call, and the
 * result is not kept.
 */
package com.welrerel.feature.zonequestiontab;

import static dagger.internal.Preconditions.checkNotNull;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ZoneQuestionTabGlideOptionsFactory implements Factory<ZoneQuestionTabAdapter> {
    private final QuestionTabFactory module;

    private final Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider;

    private final Provider<com.bumptech.glide.RequestManager> requestManagerProvider;

    @Override
    public ZoneQuestionTabAdapter get() {
        return provide();
    }
    public ZoneQuestionTabGlideOptionsFactory(QuestionTabFactory module, Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider, Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
        this.module = module;
        this.requestOptionsProvider = requestOptionsProvider;
        this.requestManagerProvider = requestManagerProvider;
    }
    public ZoneQuestionTabAdapter provide() {
        // The options are fetched before the RequestManager. A provider that throws stops the
        // build, and a null adapter raises NullPointerException.
        return checkNotNull(module.createCoverRequestFactory(requestOptionsProvider.get(), requestManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
    public static ZoneQuestionTabGlideOptionsFactory create(QuestionTabFactory module, Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider, Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
        return new ZoneQuestionTabGlideOptionsFactory(module, requestOptionsProvider, requestManagerProvider);
    }
}
