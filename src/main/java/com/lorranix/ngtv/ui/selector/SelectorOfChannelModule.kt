/*
 * Dagger module that builds the channel selector's presenter from the injected channel list view,
 * scheduler provider and analytics.
 */
package com.lorranix.ngtv.ui.selector

import com.lorranix.common.SchedulerProvider
import com.lorranix.ngtv.common.MainScreenContract
import com.lorranix.ngtv.domain.analytics.AppAnalytics
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class SelectorOfChannelModule {

    @Provides
    @Singleton
    fun providePresenter(
        interactor: MainScreenContract.ChannelListView,
        schedulerProvider: SchedulerProvider,
        appAnalytics: AppAnalytics
    ): SelectorOfChannelContract.Presenter {
        return SelectorOfChannelPresenter(interactor, schedulerProvider, appAnalytics)
    }
}
