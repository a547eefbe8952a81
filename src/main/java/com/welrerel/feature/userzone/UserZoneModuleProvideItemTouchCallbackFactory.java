/*
 * Supplies the ItemTouchHelper.Callback for the user zone feature from the module's
 * provideItemTouchCallback and rejects null with NullPointerException. The ItemTouchHelper factory
 * in this package takes a Provider of this same Callback type as its only dependency.
 */
package com.welrerel.feature.userzone;

import android.support.v7.widget.helper.ItemTouchHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserZoneModuleProvideItemTouchCallbackFactory implements Factory<ItemTouchHelper.Callback> {
    private final UserZoneModule module;

    public UserZoneModuleProvideItemTouchCallbackFactory(UserZoneModule module) {
        this.module = module;
    }

    @Override
    public ItemTouchHelper.Callback get() {
        return provideItemTouchCallback();
    }

    public ItemTouchHelper.Callback provideItemTouchCallback() {
        return Preconditions.checkNotNull(
                module.provideItemTouchCallback(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserZoneModuleProvideItemTouchCallbackFactory create(UserZoneModule module) {
        return new UserZoneModuleProvideItemTouchCallbackFactory(module);
    }
}
