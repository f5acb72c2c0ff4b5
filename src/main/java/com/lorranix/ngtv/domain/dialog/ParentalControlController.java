/*
 * Gates playing locked channels, and blocking or unblocking channels, behind a parental password
 * dialog. A request either resolves at once or opens ParentalDialogFragment and returns a
 * SingleSubject, which performAction completes with the dialog's answer. A positive answer unlocks
 * that kind of action until close() locks all three again. bind must supply an Activity before any
 * dialog is shown, and passwords are stored and compared in StringUtils.encode form.
 */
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

public class ParentalControlController implements ContentActions {

  /**
   * Emits only on later play-lock changes, since a PublishSubject does not replay. The current
   * value comes from isPlayLocked.
   */
  private PublishSubject<Boolean> stateSubject;

  private final SettingsContract2.AccountSettings settings;

  private final AppAnalytics appAnalytics;

  private ParentalDialogFragment dialog;

  /**
   * Answer channel for the open dialog. Each new request first completes it with false so an
   * earlier caller is not left waiting.
   */
  private SingleSubject<Boolean> pendingResult;

  private Activity activity;

  /**
   * All three flags start locked. A positive dialog answer clears the matching one, and close()
   * sets all three back.
   */
  private boolean playLocked = true;

  private boolean blockLocked = true;

  private boolean unblockLocked = true;

  public ParentalControlController(SettingsContract2.AccountSettings settings, AppAnalytics appAnalytics) {
    stateSubject = PublishSubject.create();
    this.settings = settings;
    this.appAnalytics = appAnalytics;
  }

  @Override
  public boolean isPlayLocked() {
    return playLocked;
  }

  private void setPlayLocked(boolean value) {
    playLocked = value;
    // Only the play flag is published. The block and unblock flags change silently.
    stateSubject.onNext(value);
  }

  private void setBlockLocked(boolean blockLocked) {
    this.blockLocked = blockLocked;
  }

  private void setUnblockLocked(boolean unblockLocked) {
    this.unblockLocked = unblockLocked;
  }

  @Override
  public Observable<Boolean> observePlayLocked() {
    return stateSubject;
  }

  private void dismissDialog() {
    if (dialog != null) {
      // dismissAllowingStateLoss lets the dialog close even after the activity has saved its
      // state.
      dialog.dismissAllowingStateLoss();
      dialog = null;
    }
  }

  @Override
  public Single<Boolean> requestPlay(ChannelItem channel) {

    if (pendingResult != null) {
      pendingResult.onSuccess(false);
    }

    // For example, a locked channel with playLocked already false resolves true with no dialog.
    if ((!channel.isLocked()) || (!playLocked)) {
      return Single.just(true);
    }

    return startRequest(ContentActions.RequestType.Play, channel);
  }

  @Override
  public Single<Boolean> requestUnblock(ChannelItem channel) {
    if (pendingResult != null) {
      pendingResult.onSuccess(false);
    }

    // Once unblock has been allowed, later unblocks show their toast and log at once.
    if (!unblockLocked) {
      unblockChannel(channel.getName());
      return Single.just(true);
    }

    return startRequest(ContentActions.RequestType.Unblock, channel);
  }

  @Override
  public Single<Boolean> requestBlock(ChannelItem channel) {
    if (pendingResult != null) {
      pendingResult.onSuccess(false);
    }

    if (!blockLocked) {
      blockChannel(channel.getName());
      return Single.just(true);
    }

    return startRequest(ContentActions.RequestType.Block, channel);
  }

  private Single<Boolean> startRequest(ContentActions.RequestType what, ChannelItem channel) {
    pendingResult = SingleSubject.create();
    showDialog(what, channel);
    return pendingResult;
  }

  private void showDialog(ContentActions.RequestType what, ChannelItem channel) {
    // Any earlier dialog is dismissed first, so at most one is on screen.
    dismissDialog();

    Bundle args = new Bundle();
    args.putSerializable("requestType", what);
    if (channel != null) {
      args.putString("channelName", channel.getName());
    }

    dialog = new ParentalDialogFragment();
    dialog.setArguments(args);
    // Needs the Activity from bind; with none bound this call fails. It uses the framework
    // fragment manager.
    dialog.show(activity.getFragmentManager(), "ParentalControlDialog");
  }

  @Override
  public void performAction(ContentActions.RequestType what, String param, boolean result) {
    if (pendingResult != null) {
      pendingResult.onSuccess(result);

      if (result && (what != null)) {
        switch (what) {
          case Block:
            setBlockLocked(false);
            blockChannel(param);
            // return and break end the same way here, since nothing follows the switch.
            return;
          case Unblock:
            setUnblockLocked(false);
            unblockChannel(param);
            break;
          case Play:
            setPlayLocked(false);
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
  public Observable<String> observePassword() {
    return settings.observeParentalPassword();
  }

  /**
   * Stored encoded; checkPassword encodes its argument the same way before comparing.
   */
  @Override
  public void setPassword(String password) {
    settings.setParentalPassword(StringUtils.encode(password));
  }

  @Override
  public boolean checkPassword(String password) {
    String storedPassword = settings.getParentalPassword();
    String encodedPassword = StringUtils.encode(password);
    // A null stored password never matches.
    return storedPassword != null && storedPassword.equals(encodedPassword);
  }


  @Override
  public void bind(Activity playerActivity) {
    activity = playerActivity;
  }

  @Override
  public void reset() {
    // The activity is dropped before close(), so a new bind is needed before the next dialog.
    activity = null;
    close();
  }

  /**
   * An empty password or old password never matches, whatever is stored.
   */
  @Override
  public boolean matches(final String password, final String oldPassword) {
    // oldPassword is only checked for emptiness. Only password is compared with the stored value.
    return !StringUtils.isEmpty(oldPassword) && !StringUtils.isEmpty(password) && checkPassword(password);
  }


  @Override
  public void close() {
    // Sets playLocked to true, which emits on the play-lock stream. The pending result is
    // forgotten without being completed.
    dismissDialog();
    setPlayLocked(true);
    setBlockLocked(true);
    setUnblockLocked(true);
    pendingResult = null;
  }
}
