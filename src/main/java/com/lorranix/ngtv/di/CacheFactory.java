/*
 * Wraps CustomSourceModule.provideCustomPlaylistProvider as a Dagger Factory of VideoListSearch;
 * get() goes through provideCache to the static proxyCache, which calls the module with no
 * arguments and refuses a null result.
 */
package com.lorranix.ngtv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.lorranix.ngtv.common.VideoListContract.VideoListSearch;

public final class CacheFactory implements Factory<VideoListSearch> {
  private final CustomSourceModule module;

  public CacheFactory(CustomSourceModule module) {
    this.module = module;
  }

  @Override
  public VideoListSearch get() {
    return provideCache();
  }

  public  VideoListSearch provideCache() {
    return proxyCache(module);
  }

  public static CacheFactory create(CustomSourceModule module) {
    return new CacheFactory(module);
  }

  /**
   * Throws NullPointerException with the message if the module yields null, else returns the
   * module's value unchanged.
   */
  public static  VideoListSearch proxyCache(CustomSourceModule instance) {
    return Preconditions.checkNotNull(instance.provideCustomPlaylistProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
