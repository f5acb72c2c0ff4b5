/*
 * Builds the settings interactor, the type SettingsPresenterFactory takes, from a settings
 * repository, the type SettingsContractFactory produces.
 */
package com.lorranix.ngtv.di.settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.lorranix.ngtv.ui.homemenu.settings.SettingsContract;

import javax.inject.Provider;

/**
 * Produces the settings interactor by passing the resolved settings repository to the module's
 * provideSettingsInteractor. Each get() builds a new one.
 */
public final class SettingsViewFactory implements Factory<SettingsContract.SettingsInteractor> {
  private final SettingsModule component;

  /**
   * Yields the settings repository, the only input the module method takes.
   */
  private final Provider<SettingsContract.SettingsRepository> settingsViewProvider;

  public SettingsViewFactory(
      SettingsModule component, Provider<SettingsContract.SettingsRepository> settingsViewProvider) {
    this.component = component;
    this.settingsViewProvider = settingsViewProvider;
  }

  @Override
  public SettingsContract.SettingsInteractor get() {
    return provideSettingsView(component, settingsViewProvider.get());
  }

  /**
   * Static form of the constructor; it only stores the two arguments.
   */
  public static SettingsViewFactory create(
      SettingsModule component, Provider<SettingsContract.SettingsRepository> settingsViewProvider) {
    return new SettingsViewFactory(component, settingsViewProvider);
  }

  /**
   * Called from get() and usable directly when a repository is at hand; the parameter named
   * settingsView holds a repository.
   */
  public static SettingsContract.SettingsInteractor provideSettingsView(
      SettingsModule instance, SettingsContract.SettingsRepository settingsView) {
    // If provideSettingsInteractor returns null, this throws NullPointerException instead of
    // handing back null.
    return Preconditions.checkNotNull(
        instance.provideSettingsInteractor(settingsView),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
