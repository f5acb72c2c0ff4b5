package com.lorranix.ngtv.domain.dialog;

import android.app.Activity;
import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.SingleSubject;

import com.lorranix.core.util.StringUtils;
import com.lorranix.ngtv.common.ContentActionContract.ContentActions;
import com.lorranix.ngtv.common.SettingsContract2;
import com.lorranix.ngtv.data.models.channel.ChannelItem;
import com.lorranix.ngtv.domain.analytics.AppAnalytics;
import com.lorranix.ngtv.ui.parentalcontrol.ParentalDialogFragment;

/**
 * Puts playing, blocking and unblocking behind a parental dialog. After one confirmed request of a
 * kind, later ones of that kind skip the dialog until close().
 */
public class ParentalControlController implements ContentActions {

  private PublishSubject<Boolean> stateSubject;

  private final SettingsContract2.AccountSettings settings;

  private final AppAnalytics appAnalytics;

  private ParentalDialogFragment dialog;

  private SingleSubject<Boolean> pendingResult;

  private Activity activity;

  /**
   * True means the dialog is still required; all three start that way.
   */
  private boolean playAllowed = true;

  private boolean blockAllowed = true;

  private boolean unblockAllowed = true;

  public ParentalControlController(SettingsContract2.AccountSettings settings, AppAnalytics appAnalytics) {
    stateSubject = PublishSubject.create();
    this.settings = settings;
    this.appAnalytics = appAnalytics;
  }

  @Override
  public boolean isBusy() {
    return playAllowed;
  }

  /**
   * Only play changes reach stateSubject; block and unblock flags are not observable.
   */
  private void setPlayAllowed(boolean value) {
    playAllowed = value;
    stateSubject.onNext(value);
  }

  private void setBlockAllowed(boolean blockAllowed) {
    this.blockAllowed = blockAllowed;
  }

  private void setUnblockAllowed(boolean unblockAllowed) {
    this.unblockAllowed = unblockAllowed;
  }

  @Override
  public Observable<Boolean> observeAvailable() {
    return stateSubject;
  }

  private void dismissDialog() {
    if (dialog != null) {
      dialog.dismissAllowingStateLoss();
      dialog = null;
    }
  }

  @Override
  public Single<Boolean> isPlayable(ChannelItem channel) {

    // A request still waiting on a dialog is answered false first, so at most one result stays
    // open.
    if (pendingResult != null) {
      pendingResult.onSuccess(false);
    }

    // Unlocked channels pass at once. So does every locked channel once one Play has been
    // confirmed.
    if ((!channel.isLocked()) || (!playAllowed)) {
      return Single.just(true);
    }

    return startRequest(ContentActions.RequestType.Play, channel);
  }

  @Override
  public Single<Boolean> isUnblocked(ChannelItem channel) {
    if (pendingResult != null) {
      pendingResult.onSuccess(false);
    }

    // After a confirmed unblock, later unblocks apply at once but still show their toast and log.
    if (!unblockAllowed) {
      unblockChannel(channel.getName());
      return Single.just(true);
    }

    return startRequest(ContentActions.RequestType.Unblock, channel);
  }

  @Override
  public Single<Boolean> isInPlaylist(ChannelItem channel) {
    if (pendingResult != null) {
      pendingResult.onSuccess(false);
    }

    if (!blockAllowed) {
      blockChannel(channel.getName());
      return Single.just(true);
    }

    return startRequest(ContentActions.RequestType.Block, channel);
  }

  /**
   * pendingResult is replaced before the dialog shows; the answer arrives later through
   * performAction.
   */
  private Single<Boolean> startRequest(ContentActions.RequestType what, ChannelItem channel) {
    pendingResult = SingleSubject.create();
    showDialog(what, channel);
    return pendingResult;
  }

  /**
   * Requires bind() to have set activity; reset() sets it back to null.
   */
  private void showDialog(ContentActions.RequestType what, ChannelItem channel) {
    dismissDialog();

    Bundle args = new Bundle();
    args.putSerializable("requestType", what);
    if (channel != null) {
      args.putString("channelName", channel.getName());
    }

    dialog = new ParentalDialogFragment();
    dialog.setArguments(args);
    dialog.show(activity.getFragmentManager(), "ParentalControlDialog");
  }

  /**
   * The pending result always gets the answer, but the flags change only when it is true. Play
   * only logs; Block and Unblock also toast param.
   */
  @Override
  public void performAction(ContentActions.RequestType what, String param, boolean result) {
    if (pendingResult != null) {
      pendingResult.onSuccess(result);

      if (result && (what != null)) {
        switch (what) {
          case Block:
            setBlockAllowed(false);
            blockChannel(param);
            return;
          case Unblock:
            setUnblockAllowed(false);
            unblockChannel(param);
            break;
          case Play:
            setPlayAllowed(false);
            appAnalytics.logBlockedChannel(ContentActions.RequestType.Play.toString());
        }
      }
    }
  }

  private void unblockChannel(String name) {
    MessageToaster.notifyChannelBlockState("CHANNEL_UNBLOCKED", name);

    appAnalytics.logBlockedChannel(ContentActions.RequestType.Unblock.toString());
  }

  private void blockChannel(String name) {
    MessageToaster.notifyChannelBlockState("CHANNEL_BLOCKED", name);

    appAnalytics.logBlockedChannel(ContentActions.RequestType.Block.toString());
  }

  @Override
  public Observable<String> observeCategory() {
    return settings.observeAccountName();
  }

  /**
   * Stored encoded; isBlocked encodes its argument the same way before comparing.
   */
  @Override
  public void setCategory(String password) {
    settings.setAccountName(StringUtils.encode(password));
  }

  @Override
  public boolean isBlocked(String password) {
    String storedPassword = settings.getAccountName();
    String encodedPassword = StringUtils.encode(password);
    return storedPassword != null && storedPassword.equals(encodedPassword);
  }


  @Override
  public void bind(Activity playerActivity) {
    activity = playerActivity;
  }

  @Override
  public void reset() {
    activity = null;
    close();
  }

  /**
   * An empty password or old password never matches, whatever is stored.
   */
  @Override
  public boolean matches(final String password, final String oldPassword) {
    return !StringUtils.isEmpty(oldPassword) && !StringUtils.isEmpty(password) && isBlocked(password);
  }


  /**
   * Sets all three flags back to true so every kind of request asks again. The pending result is
   * dropped without an answer.
   */
  @Override
  public void close() {
    dismissDialog();
    setPlayAllowed(true);
    setBlockAllowed(true);
    setUnblockAllowed(true);
    pendingResult = null;
  }
}
