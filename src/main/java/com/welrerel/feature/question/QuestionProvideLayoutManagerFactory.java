/*
 * Provides the question screen's LinearLayoutManager from QuestionModule.provideLayoutManager as a
 * Dagger factory with no other inputs.
 */
package com.welrerel.feature.question;

import android.support.v7.widget.LinearLayoutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class QuestionProvideLayoutManagerFactory implements Factory<LinearLayoutManager> {
    private final QuestionModule module;

    public QuestionProvideLayoutManagerFactory(QuestionModule module) {
        this.module = module;
    }

    @Override
    public LinearLayoutManager get() {
        // A null from the module throws NullPointerException. Otherwise each get() returns
        // whatever the module hands back, new or shared.
        return Preconditions.checkNotNull(
                module.provideLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static QuestionProvideLayoutManagerFactory create(QuestionModule module) {
        return new QuestionProvideLayoutManagerFactory(module);
    }
}
