/*
 * Turns CustomSourceModule.provideCustomEpgProvider into a Dagger Factory of PlaylistLookup: get()
 * passes through provideApi to the static proxyApi, which calls the module with no arguments and
 * rejects a null result.
 */
package com.lorranix.ngtv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.lorranix.ngtv.common.DataSourceContract.PlaylistLookup;

public final class ApiFactory implements Factory<PlaylistLookup> {
  private final CustomSourceModule module;

  public ApiFactory(CustomSourceModule module) {
    this.module = module;
  }

  @Override
  public PlaylistLookup get() {
    return provideApi();
  }

  public  PlaylistLookup provideApi() {
    return proxyApi(module);
  }

  public static ApiFactory create(CustomSourceModule module) {
    return new ApiFactory(module);
  }

  /**
   * Preconditions.checkNotNull throws NullPointerException with this message when the module
   * returns null; otherwise the value comes back as is.
   */
  public static  PlaylistLookup proxyApi(CustomSourceModule instance) {
    return Preconditions.checkNotNull(instance.provideCustomEpgProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
