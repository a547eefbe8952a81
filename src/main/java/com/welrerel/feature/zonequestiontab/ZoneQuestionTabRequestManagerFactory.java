/*
 * Supplies the question tab's Glide RequestManager from the module's createGlideRequests.
 */
package com.welrerel.feature.zonequestiontab;

import static dagger.internal.Preconditions.checkNotNull;

import dagger.internal.Factory;

public final class ZoneQuestionTabRequestManagerFactory implements Factory<com.bumptech.glide.RequestManager> {
    private final QuestionTabFactory module;

    @Override
    public com.bumptech.glide.RequestManager get() {
        return provide();
    }
    public ZoneQuestionTabRequestManagerFactory(QuestionTabFactory module) {
        this.module = module;
    }
    public com.bumptech.glide.RequestManager provide() {
        // Nothing is cached: every get() calls createGlideRequests again. A null result throws
        // NullPointerException with the message below.
        return checkNotNull(module.createGlideRequests(), "Cannot return null from a non-@Nullable @Provides method");
    }
    public static ZoneQuestionTabRequestManagerFactory create(QuestionTabFactory module) {
        return new ZoneQuestionTabRequestManagerFactory(module);
    }
}
