/*
 * Supplies a Navigator by calling the module's no-argument provideNavigator() on each get() or
 * provide(), keeping nothing between calls. A null from the module becomes a NullPointerException
 * with the message below.
 */
package com.welrerel.feature.widget.config;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WidgetConfigFactory implements Factory<Navigator> {
    private final WidgetConfigModule module;

    @Override public Navigator get() {
        return provide();
    }

    public WidgetConfigFactory(WidgetConfigModule module) {
        this.module = module;
    }

    public Navigator provide() {
        return Preconditions.checkNotNull(module.provideNavigator(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static WidgetConfigFactory create(WidgetConfigModule module) {
        return new WidgetConfigFactory(module);
    }
}
