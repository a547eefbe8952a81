package com.welrerel.feature.widget.config;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies ItemListBuilder from a module call with no inputs, and get() and provide() take
 * the same path.
 */
public final class WidgetConfigModuleFactory implements Factory<ItemListBuilder> {
    private final WidgetConfigModule module;

    @Override public ItemListBuilder get() {
        return provide();
    }

    public WidgetConfigModuleFactory(WidgetConfigModule module) {
        this.module = module;
    }

    public ItemListBuilder provide() {
        // Every call asks the module again.
        return Preconditions.checkNotNull(module.provideDependency(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static WidgetConfigModuleFactory create(WidgetConfigModule module) {
        return new WidgetConfigModuleFactory(module);
    }
}
