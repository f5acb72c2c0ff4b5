/*
 * Tells Dagger how to build the playback screen's presenter. The one provider method takes nine
 * dependencies that Dagger resolves from other bindings. It passes them into a new
 * PlaybackPresenter, which callers see only as its contract type.
 */
package com.lorranix.ngtv.ui.main

import com.lorranix.common.SchedulerProvider
import com.lorranix.core.SessionManager
import com.lorranix.core.SessionMonitor
import com.lorranix.ngtv.common.MainScreenContract
import com.lorranix.ngtv.common.NavigationContract
import com.lorranix.ngtv.common.DataSourceContract
import com.lorranix.ngtv.common.SourceContract
import com.lorranix.ngtv.mvp.navigation.ActivityRouter
import com.lorranix.omegatv.auth.ui.prefs.PreferencesHelper
import dagger.Module
import dagger.Provides

/**
 * Module for the playback screen.
 */
@Module
class PlaybackModule {

  @Provides
  internal fun providePresenter(
    interactor: MainScreenContract.ChannelListView,
    epgInteractor: DataSourceContract.VideoPlayback,
    sourceInteractor: SourceContract.Interactor,
    schedulerProvider: SchedulerProvider,
    sessionMonitor: SessionMonitor,
    sessionManager: SessionManager,
    activityRouter: ActivityRouter,
    preferencesHelper: PreferencesHelper,
    dialogManager: NavigationContract.Navigator
  ): PlaybackContract.Presenter {
    // Arguments are passed by position in the order received. The method has no scope annotation,
    // so each injection gets a new presenter.
    return PlaybackPresenter(
      interactor,
      epgInteractor,
      sourceInteractor,
      schedulerProvider,
      sessionMonitor,
      sessionManager,
      activityRouter,
      preferencesHelper,
      dialogManager
    )
  }
}
