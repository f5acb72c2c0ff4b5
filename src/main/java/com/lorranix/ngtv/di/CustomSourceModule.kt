/*
 * Binds the source manager, source interactor, custom playlist search and custom EPG lookup
 * contracts to ChannelInfoStub, StubListener, StubListRepository and StubLookupRepository. None of
 * these bindings is scoped, so Dagger makes a new instance on each injection, and the open methods
 * can be overridden by a subclass module.
 */
package com.lorranix.ngtv.di

import android.content.Context
import com.lorranix.core.SessionManager
import com.lorranix.ngtv.common.DataSourceContract
import com.lorranix.ngtv.common.VideoListContract
import com.lorranix.ngtv.common.SourceContract
import com.lorranix.ngtv.domain.analytics.AppAnalytics
import com.lorranix.ngtv.stubs.ChannelInfoStub
import com.lorranix.ngtv.stubs.StubListRepository
import com.lorranix.ngtv.stubs.StubListener
import com.lorranix.ngtv.stubs.StubLookupRepository
import dagger.Module
import dagger.Provides

@Module
open class CustomSourceModule {
    /**
     * Only sessionManager reaches ChannelInfoStub, but Dagger still needs bindings for context and
     * appAnalytics to resolve this provider.
     */
    @Provides
    open fun provideSourceManager(context: Context, sessionManager: SessionManager, appAnalytics: AppAnalytics): SourceContract.SourceManager =
            ChannelInfoStub(sessionManager)

    @Provides
    fun provideSourceInteractor(): SourceContract.Interactor =
            StubListener()

    @Provides
    open fun provideCustomPlaylistProvider(): VideoListContract.VideoListSearch =
            StubListRepository()

    @Provides
    open fun provideCustomEpgProvider(): DataSourceContract.PlaylistLookup =
            StubLookupRepository()
}
