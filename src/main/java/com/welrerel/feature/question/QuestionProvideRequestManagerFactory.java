/*
 * Supplies a Glide RequestManager for the question screen from QuestionModule.provideGlide, with
 * no other inputs.
 */
package com.welrerel.feature.question;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class QuestionProvideRequestManagerFactory implements Factory<com.bumptech.glide.RequestManager> {
    private final QuestionModule module;

    public QuestionProvideRequestManagerFactory(QuestionModule module) {
        this.module = module;
    }

    @Override
    public com.bumptech.glide.RequestManager get() {
        // A null RequestManager from the module throws NullPointerException here rather than
        // reaching a consumer.
        return Preconditions.checkNotNull(
                module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static QuestionProvideRequestManagerFactory create(QuestionModule module) {
        return new QuestionProvideRequestManagerFactory(module);
    }
}
