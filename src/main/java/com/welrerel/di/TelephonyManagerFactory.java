/*
 * Supplies a TelephonyManager from AppModule.provideTelephonyManager, handed the Application
 * fetched from its provider at call time. get() repeats that call each time and keeps no instance.
 */
package com.welrerel.di;

import android.app.Application;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TelephonyManagerFactory implements Factory<TelephonyManager> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public TelephonyManagerFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public TelephonyManager get() {
    return provideTelephonyManager();
  }

  public TelephonyManager provideTelephonyManager() {
    // A null TelephonyManager from the module throws NullPointerException with this message, so
    // injection sites never see null.
    return Preconditions.checkNotNull(
        module.provideTelephonyManager(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TelephonyManagerFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new TelephonyManagerFactory(module, applicationProvider);
  }
}
