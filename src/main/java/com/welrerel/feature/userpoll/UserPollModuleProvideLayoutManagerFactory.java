/*
 * Supplies a BaseLinearLayoutManager by calling the module's provideLayoutManager on each get()
 * and rejecting a null result with NullPointerException. No instance is remembered between calls,
 * so sharing one layout manager depends on how this factory is wrapped.
 */
package com.welrerel.feature.userpoll;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;

public final class UserPollModuleProvideLayoutManagerFactory implements Factory<BaseLinearLayoutManager> {
    private final UserPollModule module;

    public UserPollModuleProvideLayoutManagerFactory(UserPollModule module) {
        this.module = module;
    }

    @Override
    public BaseLinearLayoutManager get() {
        return provideLayoutManager();
    }

    public BaseLinearLayoutManager provideLayoutManager() {
        return Preconditions.checkNotNull(module.provideLayoutManager(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserPollModuleProvideLayoutManagerFactory create(UserPollModule module) {
        return new UserPollModuleProvideLayoutManagerFactory(module);
    }
}
