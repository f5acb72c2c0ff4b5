/*
 * Dagger factory that builds the channel-list view from eleven inputs: the module instance plus
 * ten providers. Each get() resolves all ten providers in turn and hands the results, with the
 * module, to provideChannel, which calls the module's createChannel and rejects a null result.
 * Nothing is cached here, so every get() asks each provider again and returns whatever
 * createChannel builds.
 */
package com.lorranix.ngtv.di.channel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.lorranix.common.SchedulerProvider;
import com.lorranix.common.android.ResourceProvider;
import com.lorranix.ngtv.common.DataSourceContract;
import com.lorranix.ngtv.common.MainScreenContract;
import com.lorranix.ngtv.common.SourceContract;
import com.lorranix.ngtv.data.prefs.SharedPrefManager;
import com.lorranix.ngtv.data.repository.metadatachannel.MetadataChannelRepository;
import com.lorranix.ngtv.domain.analytics.AppAnalytics;
import com.lorranix.ngtv.domain.playlist.ChannelsUseCase;
import com.lorranix.ngtv.feature.CatchUpChecker;

import javax.inject.Provider;

public final class ChannelProviderFactory implements Factory<MainScreenContract.ChannelListView> {
  /**
   * Module whose createChannel does the actual construction; it is held so get() can call it
   * without arguments.
   */
  private final ChannelModule component;

  /**
   * Field names do not follow their types: each provider is matched to createChannel's parameters
   * by position, so the constructor, get(), create() and provideChannel must keep the same order.
   */
  private final Provider<MainScreenContract.PlayerView> channelSourceProvider;

  private final Provider<MetadataChannelRepository> databaseSourceProvider;

  private final Provider<DataSourceContract.VideoPlayback> settingsSourceProvider;

  private final Provider<SourceContract.SourceManager> epgSourceProvider;

  private final Provider<ChannelsUseCase> domainSourceProvider;

  private final Provider<ResourceProvider> analyticsSourceProvider;

  private final Provider<SchedulerProvider> preferencesSourceProvider;

  private final Provider<SharedPrefManager> cacheSourceProvider;

  private final Provider<AppAnalytics> mappingSourceProvider;

  private final Provider<CatchUpChecker> loaderSourceProvider;

  public ChannelProviderFactory(
      ChannelModule component,
      Provider<MainScreenContract.PlayerView> channelSourceProvider,
      Provider<MetadataChannelRepository> databaseSourceProvider,
      Provider<DataSourceContract.VideoPlayback> settingsSourceProvider,
      Provider<SourceContract.SourceManager> epgSourceProvider,
      Provider<ChannelsUseCase> domainSourceProvider,
      Provider<ResourceProvider> analyticsSourceProvider,
      Provider<SchedulerProvider> preferencesSourceProvider,
      Provider<SharedPrefManager> cacheSourceProvider,
      Provider<AppAnalytics> mappingSourceProvider,
      Provider<CatchUpChecker> loaderSourceProvider) {
    // The constructor only stores references; no provider is called until get().
    this.component = component;
    this.channelSourceProvider = channelSourceProvider;
    this.databaseSourceProvider = databaseSourceProvider;
    this.settingsSourceProvider = settingsSourceProvider;
    this.epgSourceProvider = epgSourceProvider;
    this.domainSourceProvider = domainSourceProvider;
    this.analyticsSourceProvider = analyticsSourceProvider;
    this.preferencesSourceProvider = preferencesSourceProvider;
    this.cacheSourceProvider = cacheSourceProvider;
    this.mappingSourceProvider = mappingSourceProvider;
    this.loaderSourceProvider = loaderSourceProvider;
  }

  /**
   * Calls get() on every provider left to right in argument order, so a provider that throws stops
   * the later ones from being resolved and no view is built.
   */
  @Override
  public MainScreenContract.ChannelListView get() {
    return provideChannel(
        component,
        channelSourceProvider.get(),
        databaseSourceProvider.get(),
        settingsSourceProvider.get(),
        epgSourceProvider.get(),
        domainSourceProvider.get(),
        analyticsSourceProvider.get(),
        preferencesSourceProvider.get(),
        cacheSourceProvider.get(),
        mappingSourceProvider.get(),
        loaderSourceProvider.get());
  }

  /**
   * Static entry equal to the constructor, taking the same eleven arguments in the same order.
   */
  public static ChannelProviderFactory create(
      ChannelModule component,
      Provider<MainScreenContract.PlayerView> channelSourceProvider,
      Provider<MetadataChannelRepository> databaseSourceProvider,
      Provider<DataSourceContract.VideoPlayback> settingsSourceProvider,
      Provider<SourceContract.SourceManager> epgSourceProvider,
      Provider<ChannelsUseCase> domainSourceProvider,
      Provider<ResourceProvider> analyticsSourceProvider,
      Provider<SchedulerProvider> preferencesSourceProvider,
      Provider<SharedPrefManager> cacheSourceProvider,
      Provider<AppAnalytics> mappingSourceProvider,
      Provider<CatchUpChecker> loaderSourceProvider) {
    return new ChannelProviderFactory(
        component,
        channelSourceProvider,
        databaseSourceProvider,
        settingsSourceProvider,
        epgSourceProvider,
        domainSourceProvider,
        analyticsSourceProvider,
        preferencesSourceProvider,
        cacheSourceProvider,
        mappingSourceProvider,
        loaderSourceProvider);
  }

  /**
   * Usable without a factory when the dependencies are already at hand; the parameter names differ
   * from both the field names and the types, so only position and type link an argument to
   * createChannel.
   */
  public static MainScreenContract.ChannelListView provideChannel(
      ChannelModule instance,
      MainScreenContract.PlayerView stateView,
      MetadataChannelRepository repository,
      DataSourceContract.VideoPlayback configRepository,
      SourceContract.SourceManager manager,
      ChannelsUseCase player,
      ResourceProvider preferences,
      SchedulerProvider scheduler,
      SharedPrefManager epgProvider,
      AppAnalytics provider,
      CatchUpChecker track) {
    // Throws NullPointerException with this message if createChannel returns null, so callers
    // never see a null view from this path.
    return Preconditions.checkNotNull(
        instance.createChannel(
            stateView,
            repository,
            configRepository,
            manager,
            player,
            preferences,
            scheduler,
            epgProvider,
            provider,
            track),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
