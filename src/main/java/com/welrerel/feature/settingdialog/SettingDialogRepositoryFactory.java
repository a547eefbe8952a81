/*
 * Supplies a SignInProvider by giving SettingDialogModule.createFacebookApi a Lazy MeService. An
 * instance comes from createSettingRepository and is resolved by get().
 */
package com.welrerel.feature.settingdialog;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingDialogRepositoryFactory implements Factory<SignInProvider> {
    private final SettingDialogModule module;
    private final Provider<MeService> meServiceProvider;

    public SettingDialogRepositoryFactory(SettingDialogModule module,
            Provider<MeService> meServiceProvider) {
        super();
        this.module = module;
        this.meServiceProvider = meServiceProvider;
    }

    @Override
    public SignInProvider get() {
        // Each call wraps meServiceProvider in a new DoubleCheck.lazy, so each returned
        // SignInProvider looks up MeService at most once, when it first reads the Lazy. A null
        // result throws NullPointerException.
        return (Preconditions.checkNotNull(module.createFacebookApi(DoubleCheck.lazy(meServiceProvider)),
                "Cannot return null from a non-@Nullable @Provides method"));
    }


    public static SettingDialogRepositoryFactory createSettingRepository(SettingDialogModule module,
            Provider<MeService> meServiceProvider) {

        return new SettingDialogRepositoryFactory(module,meServiceProvider);
    }

}
