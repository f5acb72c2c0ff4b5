/*
 * Turns CustomSourceModule.provideSourceInteractor into a Dagger Factory of
 * SourceContract.Interactor; get() goes through provideStorage to the static proxyStorage, which
 * calls the module without arguments and rejects null.
 */
package com.lorranix.ngtv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.lorranix.ngtv.common.SourceContract.Interactor;

public final class StorageFactory implements Factory<Interactor> {
  private final CustomSourceModule module;

  public StorageFactory(CustomSourceModule module) {
    this.module = module;
  }

  @Override
  public Interactor get() {
    return provideStorage();
  }

  public  Interactor provideStorage() {
    return proxyStorage(module);
  }

  public static StorageFactory create(CustomSourceModule module) {
    return new StorageFactory(module);
  }

  /**
   * This Interactor is the SourceContract one, not the TimeshiftContract Interactor that
   * LocalSourceFactory produces; a null result throws NullPointerException.
   */
  public static  Interactor proxyStorage(CustomSourceModule instance) {
    return Preconditions.checkNotNull(instance.provideSourceInteractor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
