/*
 * Dagger factory for the settings repository, built from the player settings and the session
 * manager; the same repository type is what SettingsViewFactory takes to build the interactor.
 */
package com.lorranix.ngtv.di.settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.lorranix.core.SessionManager;
import com.lorranix.ngtv.common.SettingsContract2;
import com.lorranix.ngtv.ui.homemenu.settings.SettingsContract;

import javax.inject.Provider;

/**
 * Produces the settings repository through the module's provideSettingsRepository, from the player
 * settings and the session manager. Both providers are resolved again on every get().
 */
public final class SettingsContractFactory implements Factory<SettingsContract.SettingsRepository> {
  /**
   * Module instance whose provideSettingsRepository builds the result.
   */
  private final SettingsModule component;

  private final Provider<SettingsContract2.PlayerSettings> repositoryProvider;

  private final Provider<SessionManager> helperProvider;

  public SettingsContractFactory(
      SettingsModule component,
      Provider<SettingsContract2.PlayerSettings> repositoryProvider,
      Provider<SessionManager> helperProvider) {
    this.component = component;
    this.repositoryProvider = repositoryProvider;
    this.helperProvider = helperProvider;
  }

  /**
   * Resolves the player settings before the session manager, matching the argument order of
   * provideSettingsRepository.
   */
  @Override
  public SettingsContract.SettingsRepository get() {
    return provideContract(component, repositoryProvider.get(), helperProvider.get());
  }

  /**
   * Static form of the constructor, with the same three arguments.
   */
  public static SettingsContractFactory create(
      SettingsModule component,
      Provider<SettingsContract2.PlayerSettings> repositoryProvider,
      Provider<SessionManager> helperProvider) {
    return new SettingsContractFactory(component, repositoryProvider, helperProvider);
  }

  /**
   * Lets code that already has both dependencies resolved skip the providers; the module call is
   * the same as in get().
   */
  public static SettingsContract.SettingsRepository provideContract(
      SettingsModule instance,
      SettingsContract2.PlayerSettings repository,
      SessionManager sessionHelper) {
    // Rejects a null repository with a NullPointerException rather than passing it on.
    return Preconditions.checkNotNull(
        instance.provideSettingsRepository(repository, sessionHelper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
