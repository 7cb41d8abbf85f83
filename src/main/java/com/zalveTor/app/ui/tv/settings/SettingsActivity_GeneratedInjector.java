package com.zalveTor.app.ui.tv.settings;

/**
 * Hilt's component implements this to inject fields into SettingsActivity.
 */
public interface SettingsActivity_GeneratedInjector {
  void injectSettingsActivity(SettingsActivity settingsActivity);
}
