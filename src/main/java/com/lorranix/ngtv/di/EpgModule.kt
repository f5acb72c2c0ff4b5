/*
 * Assembles the EPG chain. EpgRepository combines the source manager with the default and custom
 * EPG lookups. EpgInteractor wraps that repository together with the shared EpgHolder, the
 * scheduler provider and the download manager.
 */
package com.lorranix.ngtv.di

import com.lorranix.common.SchedulerProvider
import com.lorranix.ngtv.common.DataSourceContract
import com.lorranix.ngtv.common.SourceContract
import com.lorranix.ngtv.data.epg2.EpgRepository
import com.lorranix.ngtv.domain.channels.EpgInteractor
import com.lorranix.ngtv.domain.epg.DownloadEpgManager
import com.lorranix.ngtv.domain.epg.EpgHolder
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
open class EpgModule {
    /**
     * This provider is unscoped and open, so a subclass can replace it. The singleton interactor
     * keeps whichever repository instance it was built with.
     */
    @Provides
    open fun provideEpgRepository(sourceManager: SourceContract.SourceManager,
                                  defaultEpgProvider: DataSourceContract.VideoLookup,
                                  customEpgProvider: DataSourceContract.PlaylistLookup): DataSourceContract.VideoCatalog {
        return EpgRepository(sourceManager, defaultEpgProvider, customEpgProvider)
    }

    /**
     * As a singleton, every consumer of VideoPlayback shares one interactor and the single
     * EpgHolder it fills.
     */
    @Provides
    @Singleton
    fun provideEpgInteractor(repository: DataSourceContract.VideoCatalog, epgHolder: EpgHolder, schedulerProvider: SchedulerProvider, downloadEpgManager: DownloadEpgManager): DataSourceContract.VideoPlayback =
            EpgInteractor(repository, epgHolder, schedulerProvider, downloadEpgManager)

    /**
     * One EpgHolder: the interactor fills it, the screen and the menu read it.
     */
    @Provides
    @Singleton
    fun provideEpgHolder(schedulerProvider: SchedulerProvider): EpgHolder {
        return EpgHolder(schedulerProvider)
    }
}
