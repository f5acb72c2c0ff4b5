/*
 * Static setters that write injected objects straight into ScreenView's fields, one field per
 * method, after the view already exists. They rely on those fields being reachable from this
 * package. They do no null checks and overwrite any earlier value, so calling a setter twice keeps
 * only the last object. Nothing here enforces that all nine fields get set, or the order they are
 * set in.
 */
package com.lorranix.ngtv.ui.screen;

import com.lorranix.ngtv.common.ChannelState;
import com.lorranix.ngtv.common.SettingsContract2;
import com.lorranix.ngtv.domain.analytics.AppAnalytics;
import com.lorranix.ngtv.domain.dialog.AppContextHolder;
import com.lorranix.ngtv.ui.screen.debugview.ScreenFormatter;
import com.lorranix.ngtv.ui.screen.playback.PlaybackController;

public final class ScreenViewInjector {
  public static void setInteractor(ScreenView instance, AppAnalytics interactor) {
    // The field written does not follow the method name; for example, setInteractor writes
    // analytics and setHeaderView writes tvControls.
    instance.analytics = interactor;
  }

  public static void setFormatter(ScreenView instance, ScreenFormatter formatter) {
    instance.playbackTracker = formatter;
  }

  public static void setPresenter(ScreenView instance, ScreenContract.Presenter presenter) {
    instance.presenter = presenter;
  }

  public static void setHeaderView(ScreenView instance, ChannelState tvControls) {
    instance.tvControls = tvControls;
  }

  public static void setInfoContract(ScreenView instance, ScreenContract.PlaybackState.InfoContract playerControls) {
    instance.playerControls = playerControls;
  }

  public static void setActivateContract(ScreenView instance,
      ScreenContract.PlaybackState.ActivatePromoContract stateController) {
    instance.stateController = stateController;
  }

  public static void setPlaybackController(ScreenView instance, PlaybackController player) {
    instance.player = player;
  }

  public static void setPlayerListener(ScreenView instance, AppContextHolder errorWatcher) {
    instance.errorWatcher = errorWatcher;
  }

  /**
   * gestureSettings receives a SettingsContract2.PlayerSettings, the same type that
   * PresenterFactory passes to the screen presenter.
   */
  public static void setProgramSource(ScreenView instance, SettingsContract2.PlayerSettings gestureSettings) {
    instance.gestureSettings = gestureSettings;
  }
}
