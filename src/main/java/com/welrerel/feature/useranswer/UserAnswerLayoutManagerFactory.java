/*
 * Supplies BaseLinearLayoutManager instances to Dagger by calling
 * UserAnswerModule.provideLayoutManager on every get(), with no inputs and no caching.
 */
package com.welrerel.feature.useranswer;

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;

public final class UserAnswerLayoutManagerFactory implements dagger.internal.Factory<BaseLinearLayoutManager> {
    private final UserAnswerModule module;

    public UserAnswerLayoutManagerFactory(UserAnswerModule module) {
        this.module = module;
    }

    @Override
    public BaseLinearLayoutManager get() {
        return provideLayoutManager();
    }

    public BaseLinearLayoutManager provideLayoutManager() {
        // If the module returns null, checkNotNull throws a NullPointerException with this message
        // rather than returning it.
        return dagger.internal.Preconditions.checkNotNull(
                module.provideLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserAnswerLayoutManagerFactory create(UserAnswerModule module) {
        return new UserAnswerLayoutManagerFactory(module);
    }
}
