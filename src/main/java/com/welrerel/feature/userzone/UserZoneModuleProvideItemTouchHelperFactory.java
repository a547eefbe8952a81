/*
 * Builds the ItemTouchHelper for the user zone feature by fetching an ItemTouchHelper.Callback,
 * passing it to the module's provideItemTouchHelper, and then null-checking the result.
 */
package com.welrerel.feature.userzone;

import android.support.v7.widget.helper.ItemTouchHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserZoneModuleProvideItemTouchHelperFactory implements Factory<ItemTouchHelper> {
    private final UserZoneModule module;
    private final Provider<ItemTouchHelper.Callback> callbackProvider;

    public UserZoneModuleProvideItemTouchHelperFactory(UserZoneModule module, Provider<ItemTouchHelper.Callback> callbackProvider) {
        this.module = module;
        this.callbackProvider = callbackProvider;
    }

    @Override
    public ItemTouchHelper get() {
        return provideItemTouchHelper();
    }

    public ItemTouchHelper provideItemTouchHelper() {
        // The callback is fetched eagerly on every get(), so the callback provider runs before the
        // module. If that provider returns a fresh callback each time, each helper gets its own
        // callback.
        return Preconditions.checkNotNull(
                module.provideItemTouchHelper(callbackProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserZoneModuleProvideItemTouchHelperFactory create(UserZoneModule module,
                                                                     Provider<ItemTouchHelper.Callback> callbackProvider) {
        return new UserZoneModuleProvideItemTouchHelperFactory(module, callbackProvider);
    }
}
