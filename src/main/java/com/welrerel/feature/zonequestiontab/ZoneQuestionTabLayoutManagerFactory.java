/*
 * Supplies the question tab's BaseLinearLayoutManager from the module's no-argument
 * createLayoutManager.
 */
package com.welrerel.feature.zonequestiontab;

import static dagger.internal.Preconditions.checkNotNull;

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;

import dagger.internal.Factory;

public final class ZoneQuestionTabLayoutManagerFactory implements Factory<BaseLinearLayoutManager> {
    private final QuestionTabFactory module;

    @Override
    public BaseLinearLayoutManager get() {
        return provide();
    }
    public ZoneQuestionTabLayoutManagerFactory(QuestionTabFactory module) {
        this.module = module;
    }
    public BaseLinearLayoutManager provide() {
        // Each get() calls the module again with no caching here. A null manager throws
        // NullPointerException with this message.
        return checkNotNull(module.createLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
    public static ZoneQuestionTabLayoutManagerFactory create(QuestionTabFactory module) {
        return new ZoneQuestionTabLayoutManagerFactory(module);
    }
}
