package com.zalveTor.app.ui.tv.settings;

import com.zalveTor.app.data.storage.local.PreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<PreferencesHelper> helperProvider;

  public SettingsActivity_MembersInjector(Provider<PreferencesHelper> helperProvider) {
    this.helperProvider = helperProvider;
  }

  public static MembersInjector<SettingsActivity> create(
      Provider<PreferencesHelper> helperProvider) {
    return new SettingsActivity_MembersInjector(helperProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    // Each call asks the provider anew; whether instances are shared depends on its scope.
    injectHelper(instance, helperProvider.get());
  }

  public static void injectHelper(SettingsActivity instance, PreferencesHelper helper) {
    // Direct field write: helper must stay non-private, or this no longer compiles.
    instance.helper = helper;
  }
}
