/*
 * Supplies a Gson instance from AppModule.provideGson(), holding only the module reference.
 */
package com.welrerel.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonFactory implements Factory<com.google.gson.Gson> {
    private final AppModule module;

    public GsonFactory(AppModule module) {
        this.module = module;
    }

    /**
     * Each call asks the module again; a null result throws NullPointerException with the message.
     */
    @Override
    public com.google.gson.Gson get() {
        return Preconditions.checkNotNull(module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static GsonFactory create(AppModule module) {
        return new GsonFactory(module);
    }
}
