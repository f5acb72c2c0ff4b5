/*
 * Builds an InfoTelecastPresenter through AppModule.provideInfoTelecastPresenter from seven
 * dependencies, from a ChannelListView through to an AppAnalytics. The constructor only keeps the
 * module and the seven Providers. get() forwards to provide(), which resolves every Provider once
 * per call and passes the values to the static provideInfoTelecastPresenter, where the module
 * builds the presenter and a null result is refused. create() builds the same factory statically.
 */
package com.lorranix.ngtv.di.application;

import static dagger.internal.Preconditions.checkNotNull;

import com.lorranix.common.SchedulerProvider;
import com.lorranix.common.android.ResourceProvider;
import com.lorranix.ngtv.common.ChannelState;
import com.lorranix.ngtv.common.DataSourceContract;
import com.lorranix.ngtv.common.MainScreenContract;
import com.lorranix.ngtv.domain.analytics.AppAnalytics;
import com.lorranix.ngtv.domain.catchup.CatchUpManager;
import com.lorranix.ngtv.ui.channelmenu.infotelecast.presenter.InfoTelecastPresenter;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class InfoTelecastPresenterFactory implements Factory<InfoTelecastPresenter> {
    private final AppModule module;

    /**
     * Supplies the MainScreenContract.ChannelListView, passed first to the module.
     */
    private final Provider<MainScreenContract.ChannelListView> channelRepositoryProvider;

    private final Provider<DataSourceContract.VideoCatalog> epgRepositoryProvider;

    /**
     * Supplies the SchedulerProvider, passed third to the module as deviceInfo.
     */
    private final Provider<SchedulerProvider> deviceInfoProvider;

    /**
     * Supplies the ResourceProvider, passed fourth to the module as logger.
     */
    private final Provider<ResourceProvider> loggerProvider;

    /**
     * Supplies the CatchUpManager, passed fifth to the module as channelUseCase.
     */
    private final Provider<CatchUpManager> channelUseCaseProvider;

    private final Provider<ChannelState> channelStateProvider;

    /**
     * Supplies the AppAnalytics, passed last to the module as telecastUseCase.
     */
    private final Provider<AppAnalytics> telecastUseCaseProvider;

    public InfoTelecastPresenterFactory(AppModule module,
                                         Provider<MainScreenContract.ChannelListView> channelRepositoryProvider,
                                         Provider<DataSourceContract.VideoCatalog> epgRepositoryProvider,
                                         Provider<SchedulerProvider> deviceInfoProvider,
                                         Provider<ResourceProvider> loggerProvider,
                                         Provider<CatchUpManager> channelUseCaseProvider,
                                         Provider<ChannelState> channelStateProvider,
                                         Provider<AppAnalytics> telecastUseCaseProvider) {
        this.module = module;
        this.channelRepositoryProvider = channelRepositoryProvider;
        this.epgRepositoryProvider = epgRepositoryProvider;
        this.deviceInfoProvider = deviceInfoProvider;
        this.loggerProvider = loggerProvider;
        this.channelUseCaseProvider = channelUseCaseProvider;
        this.channelStateProvider = channelStateProvider;
        this.telecastUseCaseProvider = telecastUseCaseProvider;
    }

    @Override
    public InfoTelecastPresenter get() {
        return provide();
    }

    public InfoTelecastPresenter provide() {
        // No presenter is cached: each call asks all seven Providers again, left to right, so the
        // result is as fresh or as shared as those Providers and the module make it.
        return provideInfoTelecastPresenter(module, channelRepositoryProvider.get(), epgRepositoryProvider.get(), deviceInfoProvider.get(), loggerProvider.get(), channelUseCaseProvider.get(), channelStateProvider.get(), telecastUseCaseProvider.get());
    }

    /**
     * Static counterpart of the constructor with the same argument order.
     */
    public static InfoTelecastPresenterFactory create(AppModule module,
                                                      Provider<MainScreenContract.ChannelListView> channelRepositoryProvider,
                                                      Provider<DataSourceContract.VideoCatalog> epgRepositoryProvider,
                                                      Provider<SchedulerProvider> deviceInfoProvider,
                                                      Provider<ResourceProvider> loggerProvider,
                                                      Provider<CatchUpManager> channelUseCaseProvider,
                                                      Provider<ChannelState> channelStateProvider,
                                                      Provider<AppAnalytics> telecastUseCaseProvider) {
        return new InfoTelecastPresenterFactory(module, channelRepositoryProvider, epgRepositoryProvider, deviceInfoProvider, loggerProvider, channelUseCaseProvider, channelStateProvider, telecastUseCaseProvider);
    }

    public static InfoTelecastPresenter provideInfoTelecastPresenter(AppModule module,
                                                                     MainScreenContract.ChannelListView videoDataSource, DataSourceContract.VideoCatalog epgRepository, SchedulerProvider deviceInfo, ResourceProvider logger, CatchUpManager channelUseCase, ChannelState channelState, AppAnalytics telecastUseCase) {
        // The seven values go to the module in parameter order; a null presenter makes
        // checkNotNull throw NullPointerException with this message.
        return checkNotNull(module.provideInfoTelecastPresenter(videoDataSource, epgRepository, deviceInfo, logger, channelUseCase, channelState, telecastUseCase),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
