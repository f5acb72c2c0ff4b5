/*
 * Produces a ChannelsUseCase by handing an ActivityRouter and a PermissionsView to
 * PlaylistModule.downloadPlaylistManager. get() draws both from their providers on every call and
 * routes them through the static proxyProvideInteractor, which also serves callers already holding
 * the values. No result is cached.
 */
package com.lorranix.ngtv.di;

import com.lorranix.ngtv.common.PermissionResultContract.PermissionsView;
import com.lorranix.ngtv.domain.playlist.ChannelsUseCase;
import com.lorranix.ngtv.mvp.navigation.ActivityRouter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class InteractorProvidesFactory implements Factory<ChannelsUseCase> {
  private final PlaylistModule module;

  /**
   * Supplies the ActivityRouter passed as the first argument to downloadPlaylistManager.
   */
  private final Provider<ActivityRouter> viewProvider;

  /**
   * Supplies the PermissionsView passed as the second argument.
   */
  private final Provider<PermissionsView> presenterProvider;

  public InteractorProvidesFactory(
      PlaylistModule module,
      Provider<ActivityRouter> viewProvider,
      Provider<PermissionsView> presenterProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public ChannelsUseCase get() {
    return proxyProvideInteractor(module, viewProvider.get(), presenterProvider.get());
  }

  public static InteractorProvidesFactory create(
      PlaylistModule module,
      Provider<ActivityRouter> viewProvider,
      Provider<PermissionsView> presenterProvider) {
    return new InteractorProvidesFactory(module, viewProvider, presenterProvider);
  }

  public static ChannelsUseCase proxyProvideInteractor(
      PlaylistModule instance,
      ActivityRouter view,
      PermissionsView presenter) {
    // A null ChannelsUseCase throws NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(instance.downloadPlaylistManager(view, presenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
