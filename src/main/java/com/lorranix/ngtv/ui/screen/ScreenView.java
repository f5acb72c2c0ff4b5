/*
 * Hosts full-screen video playback with a channel info panel and a playback control panel, and
 * turns remote keys, clicks and swipes into channel switches and player commands. Construction
 * inflates the layout, binds the views, injects dependencies and attaches the video and playback
 * views to the injected PlaybackController. The lifecycle callbacks for start, stop and destroy
 * rebind the view, stop the player and detach it. One main-looper Handler drives all timed
 * behaviour: 6 s panel auto-hide, a 1 s program progress loop, a 3 s retry after a channel error
 * and a delayed analytics report. The fields currentChannel, currentProgram and playerActive
 * decide whether showChannel restarts playback or only refreshes the panels.
 */
package com.lorranix.ngtv.ui.screen;

import static android.view.KeyEvent.KEYCODE_CHANNEL_DOWN;
import static android.view.KeyEvent.KEYCODE_CHANNEL_UP;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
import static android.view.KeyEvent.KEYCODE_MEDIA_PAUSE;
import static android.view.KeyEvent.KEYCODE_MEDIA_PLAY;
import static android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
import static android.view.KeyEvent.KEYCODE_MEDIA_REWIND;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import kotlin.Unit;

import com.devbrackets.android.exomedia.core.video.AspectRatio;
import com.devbrackets.android.exomedia.core.video.PlayerType;
import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.lorranix.ngtv.InjectorKtKt;
import com.lorranix.ngtv.common.ChannelState;
import com.lorranix.ngtv.common.SettingsContract2;
import com.lorranix.ngtv.data.models.channel.ChannelItem;
import com.lorranix.ngtv.data.epg.Program;
import com.lorranix.ngtv.domain.analytics.AppAnalytics;
import com.lorranix.ngtv.domain.dialog.MessageToaster;
import com.lorranix.ngtv.domain.dialog.analytics.Analytics;
import com.lorranix.ngtv.mvp.ContextLifecycleKt;
import com.lorranix.ngtv.mvp.view.Openable;
import com.lorranix.ngtv.domain.dialog.AppContextHolder;
import com.lorranix.ngtv.ui.screen.debugview.ExoEventLogger;
import com.lorranix.ngtv.ui.screen.debugview.ScreenFormatter;
import com.lorranix.ngtv.ui.screen.debugview.TimeshiftDebugViewHelper;
import com.lorranix.ngtv.ui.screen.infoview.InfoView;
import com.lorranix.ngtv.ui.screen.paidcontent.CompareTariffPaidChannelView;
import com.lorranix.ngtv.ui.screen.playback.PlaybackController;
import com.lorranix.ngtv.ui.screen.playback.PlaybackEventListener;
import com.lorranix.ngtv.ui.screen.playback.PlaybackMode;
import com.lorranix.ngtv.ui.screen.playback.PlaybackView;
import com.lorranix.ngtv.ui.screen.stateview.PlaybackStateView;
import com.lorranix.util.time.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import ua.undernet.tv.R;

public class ScreenView extends FrameLayout
    implements LifecycleObserver,
        ScreenContract.PlaybackControlView.ChannelActionListener,
        ScreenContract.PlaybackControlView.ChannelNavigationListener,
        ScreenContract.ScreenViewContract {

  private static final String TAG = ScreenView.class.getSimpleName();

  /**
   * Returns true for the vertical D-pad keys and for every entry in channelKeys, which also holds
   * media transport keys. For example, KEYCODE_MEDIA_PLAY returns true.
   */
  public static boolean isNavigationKey(int keyCode) {
    return dpadVerticalKeys.contains(keyCode) || channelKeys.contains(keyCode);
  }

  /**
   * These lists are declared after the static methods that read them. Static initialisation
   * finishes before any static method body can run, so that order is harmless.
   */
  private static final ArrayList<Integer> dpadVerticalKeys =
      new ArrayList<>(Arrays.asList(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_UP));
  private static final ArrayList<Integer> channelKeys =
      new ArrayList<>(
          Arrays.asList(
              KEYCODE_CHANNEL_UP,
              KEYCODE_CHANNEL_DOWN,
              KEYCODE_MEDIA_FAST_FORWARD,
              KEYCODE_MEDIA_REWIND,
              KEYCODE_MEDIA_PLAY_PAUSE,
              KEYCODE_MEDIA_PLAY,
              KEYCODE_MEDIA_PAUSE));

  /**
   * Unlike isNavigationKey, this returns false for D-pad up and down.
   */
  public static boolean isChannelKey(int keyCode) {
    return channelKeys.contains(keyCode);
  }

  /**
   * Receives navigation, aspect, block, favorite and promo requests. It stays null until
   * setScreenViewListener is called, and every call site uses it without a null check.
   */
  private ScreenContract.ScreenViewContract.ScreenListener screenListener;

  // region INJECTED

  @Inject /*package*/ ScreenContract.PlaybackState.InfoContract playerControls;
  @Inject /*package*/ PlaybackController player;
  @Inject /*package*/ AppContextHolder errorWatcher;
  @Inject /*package*/ ScreenFormatter playbackTracker;
  @Inject /*package*/ ScreenContract.Presenter presenter;
  @Inject /*package*/ SettingsContract2.PlayerSettings gestureSettings;
  /**
   * The swipe, click and info-button handlers read and change panel visibility through this
   * object, not through this view's own show and hide methods.
   */
  @Inject /*package*/ ChannelState tvControls;

  @Inject /*package*/ AppAnalytics analytics;
  /**
   * Bound to playbackStateView on construction and again on every start. It is cleared on destroy.
   */
  @Inject /*package*/ ScreenContract.PlaybackState.ActivatePromoContract stateController;

  // endregion

  // region Controller

  private ExoEventLogger eventLogger;

  @BindView(R.id.info_view_background)
  /*package*/ FrameLayout infoViewBackground;

  @BindView(R.id.playback_view_background)
  FrameLayout playbackViewBackground;

  @BindView(R.id.info_view)
  /*package*/ InfoView infoView;

  @BindView(R.id.playback_view)
  /*package*/ PlaybackView playbackView;

  @BindView(R.id.program_info_view)
  /*private*/ ProgramInfoView programInfoView;

  @BindView(R.id.videoView)
  VideoView newVideoView;

  @BindView(R.id.view_overlay_paid)
  CompareTariffPaidChannelView overlayPaid;

  @BindView(R.id.playback_state_info_view)
  PlaybackStateView playbackStateView;

  @BindView(R.id.activate_view)
  FrameLayout flActivate;

  @BindView(R.id.btn_activate)
  Button btnActivate;

  @OnClick(R.id.btn_activate)
  public void onClickActivatePromoButton() {
    // The on-screen button goes straight to the presenter. The same request from the playback
    // controls, onActivatePromo, goes through screenListener instead.
    presenter.activatePromo();
  }

  // endregion

  // region STATE
  /*package*/ boolean controlsEnabled = true;

  /**
   * Becomes true only when startPlayback plays a non-empty channel, and becomes false in
   * stopPlayer. onResume and onDetached use it to decide whether to restart or stop playback.
   */
  private boolean playerActive = false;

  /**
   * Starts as the factory's empty instance. showChannel compares against that exact instance to
   * decide whether the tracker starts.
   */
  private ChannelItem currentChannel = ChannelItem.ChannelFactory.empty();
  /**
   * Set by setProgram. It is cleared when the channel changes and by resetPlayback. The progress
   * loop keeps going only while it is non-null.
   */
  private Program currentProgram;
  /*package*/ boolean progressRunning;

  /**
   * Uses the main looper, so every timed action runs on the UI thread. The callback returns true
   * for every message, so messages are consumed. The message codes are declared at the end of the
   * class.
   */
  private final Handler messageHandler =
      new Handler(
          Looper.getMainLooper(),
          message -> {
            switch (message.what) {
              case MSG_HIDE_CONTROLS:
                // Closes both panels with animation and drops focus.
                onHideControls();
                break;
              case MSG_HIDE_INFO:
                hideInfo(false);
                break;
              // The loop stops rescheduling once currentProgram is null. hideProgramProgress and
              // hidePlaybackControls also remove the pending message, which ends the loop.
              case MSG_UPDATE_PROGRESS:
                // Sent before the update, so a program change made by it queues no second loop.
                if (progressRunning && currentProgram != null) {
                  this.messageHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
                  player.updateProgress(currentProgram);
                }
                break;
              case MSG_SWITCH_CHANNEL:
                // The error retry replays the current channel only in ON_AIR mode. In any other
                // mode the message is dropped and no retry follows.
                if (player.getPlaybackMode() == PlaybackMode.ON_AIR) {
                  setChannel(currentChannel);
                }
                break;
              // showChannel removes a pending timeout whenever it switches to a different channel.
              case MSG_SPINNER_TIMEOUT:
                playerControls.clearState();
                playerControls.hideBuffering();
                break;
              case 6:
                // delayed report of a channel switch made with up/down or channel keys
                analytics.logSwitchChannelByUpDownDpad();
                break;
            }
            return true;
          });

  // endregion

  // region Lifecycle

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onResume() {
    presenter.bindView(this);
    bindPlaybackState();
    // Each call creates a new ExoEventLogger and installs the buffer and playback listeners again.
    setupVideoView();
    // Playback restarts on start only when this view has not started it, the video view reports
    // false from isPlaying(), and the current channel is not empty.
    if (!playerActive && !newVideoView.isPlaying() && !currentChannel.isEmpty()) {
      setChannel(currentChannel);
    }
  }

  public Context getViewContext() {
    return getContext();
  }

  @Override
  public LifecycleOwner getLifecycleOwner() {
    return ContextLifecycleKt.lifecycleOwner(getContext());
  }

  @Override
  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public void onDetached() {
    if (playerActive) {
      stopPlayer();
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void release() {
    Log.d(TAG, "release()");

    // The playback state is read from the player before its views and listeners are detached
    // below.
    presenter.unbindView();
    presenter.savePlaybackState(player.getPlaybackState());

    playbackTracker.reset();
    playbackTracker.stop();
    playbackTracker.release();

    player.detachPlaybackView(playbackView);
    player.detachVideoView(newVideoView);
    player.detachListener(this);
    player.setInfoContract(null);
    player.setPlaybackListener(null);

    errorWatcher.reset();
    stateController.clear();

    // Removes every pending message, including the progress loop, the error retry and the delayed
    // report, so none of them runs after destroy.
    messageHandler.removeCallbacksAndMessages(null);

    Analytics.getInstance().unregister(this);
  }

  // endregion

  // region Initialization

  public ScreenView(Context context) {
    // Every constructor ends in initView, so each inflation path gets the same setup.
    super(context);
    initView(context);
  }

  public ScreenView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public ScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  public ScreenView(
      Context context, AttributeSet attrs,
      int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(context);
  }

  // endregion

  private void initView(Context context) {
    // region Init FrameLayout
    final View view = inflate(context, R.layout.screen_view, this);
    // endregion
    if (isInEditMode()) return;

    // region Init controller
    ButterKnife.bind(this, view);
    // Injection must come before the steps below. setupVideoView and bindPlaybackState dereference
    // the injected player, errorWatcher and stateController. ButterKnife binding above must come
    // before anything that touches the bound views.
    subscribeChannelEvents();
    setupPlaybackListeners();
    setupInfoListeners();
    bindPlaybackState();
    setupVideoView();

    // Registers this view with the lifecycle owner resolved from the context. That is what makes
    // onResume, onDetached and release run.
    ContextLifecycleKt.lifecycleOwner(context).getLifecycle().addObserver(this);

    ViewGroup debugView = findViewById(R.id.container_debug);
    // Uses the eventLogger that setupVideoView assigned just above.
    new TimeshiftDebugViewHelper(debugView, context, player, eventLogger).show(false);
    // endregion

    setOnClickListener(this::onScreenClick);
    // Horizontal swipes toggle the two panels. A right swipe hides the info panel if it is shown,
    // otherwise opens playback, and a left swipe does the mirror image. Vertical swipes go to
    // screenListener: swiping up calls channelDown and swiping down calls nextChannel.
    setOnTouchListener(
        new OnSwipeTouchListener(context, gestureSettings) {
          @Override
          public void onSwipeRight() {
            if (tvControls.isInfoVisible()) {
              tvControls.hideInfo();
            } else if (!tvControls.isPlaybackVisible()) {
              tvControls.showPlayback();
            }
          }

          @Override
          public void onSwipeLeft() {
            if (tvControls.isPlaybackVisible()) {
              tvControls.hidePlayback();
            } else if (!tvControls.isInfoVisible()) {
              tvControls.showInfo();
            }
          }

          @Override
          public void onSwipeTop() {
            screenListener.channelDown();
          }

          @Override
          public void onSwipeBottom() {
            screenListener.nextChannel();
          }
        });
  }

  private void onScreenClick(View view) {
    // Toggles both panels through tvControls, based on its own visibility flag.
    if (!tvControls.isControlsVisible()) tvControls.showControls();
    else tvControls.hideControls();
  }

  private void subscribeChannelEvents() {
    // Fills the @Inject fields by passing this view to the app component obtained from the
    // context.
    InjectorKtKt.injector(
        getContext(),
        appComponent -> {
          appComponent.inject(this);
          // The Kotlin function type expects Unit, and null is returned in its place.
          return null;
        });
  }

  // region ExoPlayer

  private void setupVideoView() {
    // When errorWatcher requests a buffer, onBufferRequested asks screenListener to step down a
    // channel.
    errorWatcher.setBufferRequestCallback(this::onBufferRequested);

    eventLogger = new ExoEventLogger(null, "ExoEventLogger");

    newVideoView.setAnalyticsListener(eventLogger);
    newVideoView.setOnBufferUpdateListener(
        new OnBufferUpdateListener() {

          @Override
          public void onBufferingEnded(long bufferingMs) {
            playerControls.hideBuffering();
            // The buffering time is charged to whatever currentChannel is when buffering ends.
            playbackTracker.trackBuffering(currentChannel, bufferingMs);
          }

          @Override
          public void onBufferingUpdate(int percent) {
          }

          @Override
          public void onBufferingStarted() {
            playerControls.showBuffering();
          }
        });

    newVideoView.setAnalyticsListener(eventLogger);

    ViewGroup debugView = findViewById(R.id.container_debug);
    new TimeshiftDebugViewHelper(debugView, getContext(), player, eventLogger).show(false);

    // release detaches each of these with the matching call.
    player.attachVideoView(newVideoView);
    player.attachPlaybackView(playbackView);
    player.attachListener(this);
    player.setInfoContract(playerControls);
    player.setPlaybackListener(
        new PlaybackEventListener() {
          @Override
          public void onChannelError(ChannelItem channel, Exception e) {
            // The error is recorded against currentChannel, not against the channel argument.
            playbackTracker.trackError(currentChannel, e);

            // Only one retry is ever pending, so repeated errors do not push it later. For
            // example, errors at 0 s and 2 s give a single retry at 3 s.
            if (!messageHandler.hasMessages(MSG_SWITCH_CHANNEL)) {
              messageHandler.sendEmptyMessageDelayed(MSG_SWITCH_CHANNEL, 3000);
            }
            errorWatcher.onPlaybackError();
            // Aspect stays disabled until onPlaybackStarted or onPlaybackReady enables it again.
            playbackView.disableAspect();
          }

          @Override
          public void onProgramError(Program program, Exception e) {
            playbackView.disableAspect();
          }

          @Override
          public void onPlaybackStarted() {
            playbackTracker.markPlaying();
            playbackView.enableAspect();
          }

          @Override
          public void onPlaybackReady() {
            playbackView.enableAspect();
          }
        });
  }

  private Unit onBufferRequested() {
    // Returns null in place of Kotlin's Unit for the callback type.
    screenListener.channelDown();
    return null;
  }

  // endregion

  // region Listeners

  private void setupPlaybackListeners() {
    // This view receives both the action and navigation callbacks of the playback panel.
    playbackView.setChannelActionListener(this);
    playbackView.setChannelNavigationListener(this);
  }

  private void setupInfoListeners() {
    // These buttons open panels through tvControls rather than through showControls, so no hide
    // timer is scheduled here.
    infoView.setOnInteractionButtonClickListener(
        new ScreenContract.InfoView.InteractionButtonClickListener() {
          @Override
          public void onMenuBtnClick() {
            tvControls.showPlayback();
          }

          @Override
          public void onHomeBtnClick() {
            tvControls.showInfo();
          }
        });
  }

  // endregion

  // region Bindings

  private void bindPlaybackState() {
    stateController.bind(playbackStateView);
  }

  // endregion

  // region Overrides

  @Override
  public boolean dispatchKeyEvent(final KeyEvent event) {
    int keyCode = event.getKeyCode();
    // Any key cancels the pending hide. It schedules a new 6 s hide only while the playback panel
    // is open.
    messageHandler.removeMessages(MSG_HIDE_CONTROLS);
    if (isControlsVisible()) {
      messageHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 6000);
    }
    // Keys go to handleKeyEvent first. Only the keys it does not take reach FrameLayout's normal
    // dispatch and focus handling.
    return handleKeyEvent(event) || super.dispatchKeyEvent(event);
  }

  @Override
  public boolean dispatchTouchEvent(final MotionEvent ev) {
    // Touch resets the hide timer in the same way, then dispatches normally.
    messageHandler.removeMessages(MSG_HIDE_CONTROLS);
    if (isControlsVisible()) {
      messageHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 6000);
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (handleKeyEvent(event)) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  // endregion

  // region ScreenContract.ScreenViewContract Interfaces

  @Override
  public void setChannel(ChannelItem channel) {
    showChannel(channel, false, false);
  }

  @Override
  public void setChannelLockedPreview(ChannelItem channel) {
    showChannel(channel, true, false);
  }

  @Override
  public void setChannelPaidPreview(ChannelItem channel) {
    showChannel(channel, false, true);
  }

  /*package*/ void showChannel(
      final ChannelItem channel,
      boolean isChannelBlocked,
      boolean isPaidChannelPreview) {

    boolean sameChannel = currentChannel.equals(channel);

    // The player always receives the channel, even when it is the same channel.
    player.setChannel(channel);

    if (!sameChannel) {
      messageHandler.removeMessages(MSG_SPINNER_TIMEOUT);
      currentProgram = null;
      playbackTracker.reset();
    }

    // This compares by reference, unlike the equals check above. The tracker starts only when the
    // previous channel is the exact instance from ChannelItem.ChannelFactory.empty(), as set at
    // construction and by resetPlayback.
    if ((currentChannel == ChannelItem.ChannelFactory.empty()) && !sameChannel) {
      playbackTracker.start();
    }

    // The info panel hides 6 s after a channel change unless the playback panel is open. In that
    // case the info panel stays until the controls hide.
    messageHandler.removeMessages(MSG_HIDE_INFO);
    if (!playbackView.isOpened()) {
      this.messageHandler.sendEmptyMessageDelayed(MSG_HIDE_INFO, 6000);
    }
    if (messageHandler.hasMessages(MSG_SWITCH_CHANNEL)) {
      messageHandler.removeMessages(MSG_SWITCH_CHANNEL);
    }

    setInfoView(channel);

    // Playback controls are hidden for unplayable channels and for locked or paid previews.
    if (!channel.isPlayable() || isChannelBlocked || isPaidChannelPreview) {
      playbackView.setPlaybackControlsVisibility(INVISIBLE);
    } else {
      playbackView.setPlaybackControlsVisibility(View.VISIBLE);
    }

    // Opens the info panel without animation when tvControls reports neither panel visible.
    if (!tvControls.isPlaybackVisible() && !tvControls.isInfoVisible()) {
      showInfo(false);
    }

    if (!isChannelBlocked && !isPaidChannelPreview) {
      overlayPaid.hide();
      // Reselecting the same channel restarts playback only when newVideoView.isPlaying() returns
      // false. A different channel always starts playback.
      boolean shouldPlayback = !sameChannel || !newVideoView.isPlaying();
      boolean isChannelSwitch = !sameChannel;

      if (shouldPlayback) {
        if (isChannelSwitch) {
          playerControls.onChannelSwitched();
        }
        playbackTracker.trackChannel(channel);
        startPlayback(channel);
      }
    } else {
      // The locked and paid-preview paths skip playback and stop the player. They show the locked
      // state or the paid overlay first.
      if (isChannelBlocked) {
        playerControls.onChannelLocked();
      }
      if (isPaidChannelPreview) {
        overlayPaid.show(channel);
      }
      stopPlayer();
    }

    // Assigned after the checks above, which compare against the previous channel.
    currentChannel = channel;

    if (!channel.isEmpty()) {
      playbackView.setChannelNavigationVisibility(View.VISIBLE);
      // Aspect is disabled for a new or locked channel until a playback callback enables it.
      if (!sameChannel || isChannelBlocked) {
        playbackView.disableAspect();
      }
    } else {
      // An empty channel hides both the navigation and the action buttons.
      playbackView.setChannelNavigationVisibility(View.INVISIBLE);
      playbackView.setChannelActionsVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void showProgramFromStart(Program program) {
    this.showControlsWithTimeout();
    // Plays from position 0 and starts playing at once. showProgram passes its own position and
    // play flag instead.
    player.playProgram(program, 0, true);
  }

  @Override
  public void resetPlayback() {
    // Restoring the factory's exact empty instance means the next showChannel starts the tracker
    // again.
    this.currentChannel = ChannelItem.ChannelFactory.empty();
    this.currentProgram = null;
    infoView.clearState();
    playbackView.hideLiveProgress();
    if (messageHandler.hasMessages(MSG_SWITCH_CHANNEL)) {
      messageHandler.removeMessages(MSG_SWITCH_CHANNEL);
    }
    stopPlayer();
  }

  /**
   * Display channel information controls
   *
   * @param channel channel to be displayed
   */
  private void setInfoView(ChannelItem channel) {
    String channelName;

    // For example, category "News" with name "One" gives "News. One", and a null category gives
    // "One". The category field itself is set separately, through setCategoryString.
    if (!channel.isEmpty()) {
      infoView.setChannelLogo(channel.getLogoUrl());

      channelName =
          channel.getCategoryName() != null
              ? channel.getCategoryName() + ". " + channel.getName()
              : channel.getName();
    } else {
      infoView.setCategoryName(null);
      infoView.setChannelLogo(null);
      channelName = null;
    }
    infoView.setChannelName(channelName);
  }

  /**
   * Any pending error retry is cancelled first, so it cannot replay a channel over this one. An
   * empty channel never starts playback and leaves playerActive false.
   */
  public void startPlayback(final ChannelItem channel) {
    if (messageHandler.hasMessages(MSG_SWITCH_CHANNEL)) {
      messageHandler.removeMessages(MSG_SWITCH_CHANNEL);
    }

    if (playerActive) {
      stopPlayer();
    }

    // In edit mode the bound views are null, so this path also leaves playerActive false.
    if (newVideoView != null && !channel.isEmpty()) {
      playerActive = true;
      // The player type and aspect are set from the channel before the play request.
      newVideoView.setPlayerType(findPlayerType(channel.getType()));
      newVideoView.setAspectRatio(AspectRatio.fromOrdinal(channel.getAspectRatio()));
      player.playChannel(channel);
    } else {
      playerActive = false;
    }
  }

  /**
   * A type of "hls" selects the player named Exo. Any other type selects customPlayerType, which
   * is Vxg unless setCustomChannelsPlayerType changed it. If no name matches, the first available
   * player is used, and an empty list makes get(0) throw.
   */
  private PlayerType findPlayerType(String channelPlayerType) {
    List<PlayerType> availablePlayerType =
        newVideoView.getAvailablePlayerType();
    if ("hls".equals(channelPlayerType)) {
      for (PlayerType playerType : availablePlayerType) {
        if (ScreenContract.PlayerTypes.CustomPlayerType.Exo.name.equals(playerType.getName())) {
          return playerType;
        }
      }
    } else {
      for (PlayerType playerType : availablePlayerType) {
        if (customPlayerType.name.equals(playerType.getName())) {
          return playerType;
        }
      }
    }
    return availablePlayerType.get(0);
  }

  @Override
  public void stopPlayer() {
    // playerActive is cleared even when player is null, which happens in edit mode.
    playerActive = false;
    if (player != null) {
      player.stop();
    }
  }

  @Override
  public void setProgram(final Program program) {
    // Must be assigned before updateProgramTimes, which reads this field rather than its argument.
    this.currentProgram = program;
    if (program != null) {
      infoView.setProgramName(program.getFullName());
      programInfoView.setup(program);
      updateProgramTimes(program);
    } else {
      // A null program clears the name and stops the progress loop.
      infoView.setProgramName(null);
      hideProgramProgress();
    }
  }

  private void hideProgramProgress() {
    messageHandler.removeMessages(MSG_UPDATE_PROGRESS);
    playbackView.setPlaybackProgressVisibility(View.INVISIBLE);
  }

  private void updateProgramTimes(Program program) {
    final long duration = program.getDuration();
    // Only a positive duration shows the times and starts the loop. With zero or less, the
    // progress views keep their previous state.
    if (duration > 0) {
      final String endsAt =
          TimeUtils.getLocalizedTimeString(this.currentProgram.getStopAtMillis(), getContext());
      playbackView.setDurationString(endsAt);

      final String startsAt =
          TimeUtils.getLocalizedTimeString(this.currentProgram.getStartAtMillis(), getContext());
      playbackView.setTimeString(startsAt);

      // The loop starts only when no update is pending, so repeated calls never double the 1 s
      // cadence.
      if (!messageHandler.hasMessages(MSG_UPDATE_PROGRESS)) {
        this.progressRunning = true;
        this.messageHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
      }
      playbackView.setPlaybackProgressVisibility(View.VISIBLE);
    }
  }

  @Override
  public void setCategoryString(String categoryName) {
    infoView.setCategoryName(categoryName);
  }

  @Override
  public void setBlocked(boolean blocked) {
    playbackView.setBlocked(blocked);
  }

  @Override
  public void setFavorite(boolean isFavorite) {
    playbackView.setFavorite(isFavorite);
  }

  @Override
  public void setFavoriteEnabled(boolean enabled) {
    if (enabled) {
      playbackView.enableFavorite();
    } else {
      playbackView.disableFavorite();
    }
  }

  /**
   * Used by findPlayerType for every channel whose type is not "hls".
   */
  private ScreenContract.PlayerTypes.CustomPlayerType customPlayerType =
      ScreenContract.PlayerTypes.CustomPlayerType.Vxg;

  @Override
  public void setCustomChannelsPlayerType(ScreenContract.PlayerTypes.CustomPlayerType type) {
    customPlayerType = type;
  }

  @Override
  public void setPromoEnabled(boolean enabled) {
    // GONE removes the promo block from layout instead of only hiding it.
    if (enabled) flActivate.setVisibility(VISIBLE);
    else flActivate.setVisibility(GONE);
  }

  @Override
  public void setDaysLeftToEndPromo(int daysCount) {
    // daysCount both selects the plural form and fills the placeholder. For example, 3 picks the
    // form for 3 and inserts 3.
    btnActivate.setText(
        getResources()
            .getQuantityString(R.plurals.endOfPromoMode, daysCount, daysCount));
  }

  @Override
  public void setPromoMessage(int messageRes) {
    btnActivate.setText(messageRes);
  }

  @Override
  public ScreenContract.PlayerTypes.CustomPlayerType getCustomPlayerType() {
    return customPlayerType;
  }

  // endregion

  @Override
  public void setScreenViewListener(ScreenListener listener) {
    this.screenListener = listener;
  }

  // region Playback controls interface implementation

  @Override
  public void onPreviousChannel() {
    screenListener.channelDown();
  }

  @Override
  public void onActivatePromo() {
    screenListener.activatePromo();
  }

  @Override
  public void onAspect() {
    // Each press starts from currentChannel's stored ordinal. The cycle moves past one step only
    // if that stored value changes. The last enum value wraps round to ordinal 0.
    AspectRatio aspectRatio = AspectRatio.fromOrdinal(currentChannel.getAspectRatio());
    AspectRatio newAspectRatio;
    if (aspectRatio.ordinal() == AspectRatio.values().length - 1) {
      newAspectRatio = AspectRatio.values()[0];
    } else {
      newAspectRatio = AspectRatio.values()[aspectRatio.ordinal() + 1];
    }
    newVideoView.setAspectRatio(newAspectRatio);

    // The listener receives the new ordinal. applyAspectRatio then shows the matching message.
    screenListener.onAspectRatioChange(newAspectRatio.ordinal());

    applyAspectRatio(newAspectRatio);
  }

  @Override
  public void onPrevious() {
    // Sets the progress flag before the switch, then logs a prev/next switch.
    this.progressRunning = true;
    screenListener.channelDown();
    analytics.logSwitchChannelByPlaybackPrevNext();
  }

  @Override
  public void onNext() {
    this.progressRunning = true;
    screenListener.nextChannel();
    analytics.logSwitchChannelByPlaybackPrevNext();
  }

  @Override
  public void onBlock() {
    screenListener.onBlockClick();
  }

  @Override
  public void onFavorite() {
    screenListener.onFavoriteClick();
  }

  // endregion

  /**
   * Shows all controls with a timeout for disappearing
   */
  @Override
  public void showControlsWithTimeout() {
    // The true argument only selects animation in showInfo. The 6 s hide timer is scheduled in
    // every case.
    showControls(true);
  }

  public void showControls(boolean timeout) {
    messageHandler.removeMessages(MSG_HIDE_CONTROLS);
    messageHandler.removeMessages(MSG_HIDE_INFO);
    // Both timers are replaced by a single controls hide, which closes the info panel too.
    messageHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 6000);

    showPlaybackControls();
    showInfo(timeout);
  }

  @Override
  public void onHideControls() {
    // Hides with animation and clears focus so no hidden button keeps it.
    hideControls(true);
    clearFocus();
  }

  public void hideControls(boolean animate) {
    // Removes both timers first, so a pending hide cannot run again after this call.
    messageHandler.removeMessages(MSG_HIDE_INFO);
    messageHandler.removeMessages(MSG_HIDE_CONTROLS);
    hideInfo(animate);
    hidePlaybackControls();
  }

  private void showPlaybackControls() {
    playbackViewBackground.startAnimation(
        AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
    playbackViewBackground.setVisibility(VISIBLE);
    playbackView.startAnimation(
        AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom));
    playbackView.open();

    // Starts the progress loop if none is pending. The loop ends by itself when no program is set.
    if (!messageHandler.hasMessages(MSG_UPDATE_PROGRESS)) {
      this.progressRunning = true;
      this.messageHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
    }
  }

  private void hidePlaybackControls() {
    // Does nothing unless the panel is open. Closing it also stops the progress loop.
    if (playbackView.isOpened()) {
      playbackView.startAnimation(
          AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom));
      playbackView.close();

      playbackViewBackground.startAnimation(
          AnimationUtils.loadAnimation(getContext(), R.anim.fade_out));
      playbackViewBackground.setVisibility(View.INVISIBLE);
      messageHandler.removeMessages(MSG_UPDATE_PROGRESS);
    }
  }

  private void showInfo(boolean withTimeout) {
    // Focusability is updated on every call, even when the panel is already open.
    updateInfoFocus();
    if (!infoView.isOpened()) {
      infoView.clearAnimation();
      if (withTimeout) {
        infoView.startAnimation(
            AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top));
        infoViewBackground.startAnimation(
            AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
      }
      infoView.open();
      infoViewBackground.setVisibility(View.VISIBLE);
    }
  }

  private void updateInfoFocus() {
    // The info action buttons take focus only while the playback panel is open. btnActivate is
    // made focusable here and only made unfocusable again in hideInfo.
    if (playbackView.isOpened()) {
      infoView.setFocusableActionButton(true);
      btnActivate.setFocusable(true);
    } else {
      infoView.setFocusableActionButton(false);
    }
  }

  private void hideInfo(boolean animate) {

    if (infoView.isOpened()) {
      // The panel still closes without animation when animate is false.
      if (animate) {
        infoView.startAnimation(
            AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top));
        infoViewBackground.startAnimation(
            AnimationUtils.loadAnimation(getContext(), R.anim.fade_out));
      }
      infoView.close();
      infoViewBackground.setVisibility(View.INVISIBLE);
      btnActivate.setFocusable(false);
    }
  }

  @Override
  public boolean isControlsVisible() {
    // Reports only the playback panel, not the info panel.
    return playbackView.isOpened();
  }

  @Override
  public void setControlsEnabled(boolean enabled) {
    controlsEnabled = enabled;

    // Enabling restarts the 6 s hide timer. Disabling only removes both timers, so open panels
    // stay until something hides them.
    if (controlsEnabled) {
      messageHandler.removeMessages(MSG_HIDE_CONTROLS);
      messageHandler.removeMessages(MSG_HIDE_INFO);
      messageHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 6000);
    } else {
      messageHandler.removeMessages(MSG_HIDE_CONTROLS);
      messageHandler.removeMessages(MSG_HIDE_INFO);
    }
  }

  @Override
  public void showProgram(Program item, boolean play, long position) {
    this.showControlsWithTimeout();
    // Opens the controls with a timeout, then plays the program from position, with the play flag
    // deciding whether it starts at once.
    player.playProgram(item, position, play);
  }

  private void applyAspectRatio(AspectRatio aspectRatio) {
    String msg = null;
    // Each enum value maps to a message key for MessageToaster. A value with no case leaves the
    // key null.
    switch (aspectRatio) {
      case ASPECT_RATIO_16_9:
        msg = "SURFACE_SIXTEEN_TO_NINE";
        break;
      case ASPECT_RATIO_4_3:
        msg = "SURFACE_FOUR_TO_THREE";
        break;
      case HORIZONTAL:
        msg = "SURFACE_FIT_HORIZONTAl";
        break;
      case VERTICAL:
        msg = "SURFACE_FIT_VERTICAL";
        break;
      case FIT:
        msg = "SURFACE_FILL";
        break;
      case ORIGINAL:
        msg = "SURFACE_ORIGINAL";
        break;
    }
    MessageToaster.handleEvent(msg);
  }

  @Override
  public void setOnStageChangedListener(Openable.OnStateChangedListener listener) {
    // Forwards open and close notifications from the playback panel.
    playbackView.setOnStageChangedListener(listener);
  }

  private boolean handleKeyEvent(KeyEvent keyEvent) {
    int keyCode = keyEvent.getKeyCode();

    // Only ACTION_DOWN is handled, so key-up events fall through as unhandled.
    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
      switch (keyCode) {
        case KEYCODE_DPAD_DOWN:
          // While the playback panel is open, returning false lets D-pad up and down move focus
          // inside it instead of switching channel.
          if (playbackView.isOpened()) {
            return false;
          }
          screenListener.channelDown();
          // Each switch restarts a 10 s timer, so a run of presses logs one report 10 s after the
          // last press. For example, presses at 0, 4 and 7 s give one report at 17 s.
          messageHandler.removeMessages(6);
          messageHandler.sendEmptyMessageDelayed(6, 10000L);
          return true;
        case KEYCODE_DPAD_UP:
          if (playbackView.isOpened()) {
            return false;
          }
          screenListener.nextChannel();
          messageHandler.removeMessages(6);
          messageHandler.sendEmptyMessageDelayed(6, 10000L);
          return true;
        case KEYCODE_MEDIA_REWIND:
          player.onRewind(0);
          return true;
        case KEYCODE_MEDIA_FAST_FORWARD:
          player.onForward(0);
          return true;
        case KEYCODE_MEDIA_PLAY_PAUSE:
          player.onPlayPause();
          return true;
        case KEYCODE_MEDIA_PLAY:
          player.play();
          return true;
        case KEYCODE_MEDIA_PAUSE:
          player.pause();
          return true;
        // Channel keys switch channel whether or not the panel is open.
        case KEYCODE_CHANNEL_UP:
          screenListener.nextChannel();
          messageHandler.removeMessages(6);
          messageHandler.sendEmptyMessageDelayed(6, 10000L);
          return true;
        case KEYCODE_CHANNEL_DOWN:
          screenListener.channelDown();
          messageHandler.removeMessages(6);
          messageHandler.sendEmptyMessageDelayed(6, 10000L);
          return true;
      }
    }
    // dispatchKeyEvent and onKeyDown pass unhandled keys on to their superclass versions.
    return false;
  }

  // region Messages

  private static final int MSG_HIDE_CONTROLS = 1;
  /**
   * Codes 1 to 5 here and the literal 6 used for the delayed report share one handler, so any new
   * code needs a distinct value.
   */
  private static final int MSG_HIDE_INFO = 2;
  private static final int MSG_UPDATE_PROGRESS = 3;
  private static final int MSG_SWITCH_CHANNEL = 4;
  private static final int MSG_SPINNER_TIMEOUT = 5;

  // endregion
}
