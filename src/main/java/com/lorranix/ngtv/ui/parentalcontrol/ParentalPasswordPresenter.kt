/*
 * Drives the parental password dialog for one pending request. bindView subscribes to the stored
 * password from the shared controller. If none is stored, the view asks for a new password;
 * otherwise it prompts for the current one, with text chosen by request type. Entries are checked
 * against the stored value, and performAction tells the controller whether the request went ahead.
 */
package com.lorranix.ngtv.ui.parentalcontrol

import com.lorranix.common.rx.DisposableUtils
import com.lorranix.ngtv.common.ContentActionContract
import com.lorranix.ngtv.common.ContentActionContract.ContentActions.RequestType
import com.lorranix.ngtv.ui.parentalcontrol.ParentalPasswordContract.ParentalPasswordView
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import ua.undernet.tv.R

class ParentalPasswordPresenter @Inject constructor(private val parentalControlManager: ContentActionContract.ContentActions)
  : ParentalPasswordContract.ParentalPasswordPresenter {

  private var parentalPasswordView: ParentalPasswordView? = null
  private var compositeDisposable: CompositeDisposable? = null

  private var channelName: String? = null
  /**
   * These are set through setRequestType and setChannelName and read when a password is emitted.
   * They should be set before bindView so the first prompt uses them.
   */
  private var requestType: RequestType? = null

  private var oldPassword: String? = null

  override fun bindView(parentalPasswordView: ParentalPasswordView) {
    this.parentalPasswordView = parentalPasswordView
    init()
  }

  private fun init() {
    compositeDisposable = CompositeDisposable().also {
      it.add(parentalControlManager.observePassword()
          .subscribe {
            // No stored password yet: ask for a new one
            if (it.isNullOrEmpty()) {
              parentalPasswordView?.showNewPasswordInput()
            } else {
              // Kept so onEnterPassword can check the entry with matches against the last stored
              // value.
              oldPassword = it
              parentalPasswordView?.showPasswordInput(getStringResForCurrentRequestType(), channelName)
            }
          })
    }
  }

  /**
   * Maps the request to its prompt text; for example, Block gives the block-channel prompt. With
   * no request set, the generic password prompt is returned.
   */
  private fun getStringResForCurrentRequestType(): Int {
    when (requestType) {
      RequestType.Unblock -> return R.string.enter_parent_control_password_to_unblock_channel
      RequestType.Block -> return R.string.enter_parent_control_password_to_block_channel
      RequestType.Play -> return R.string.enter_parent_control_password_to_play_channel
      RequestType.ChangePlaylist -> return R.string.enter_parent_control_password_to_change_playlist
      null -> {}
    }
    return R.string.enter_parent_control_password
  }

  override fun setRequestType(requestType: RequestType) {
    this.requestType = requestType
  }

  override fun setChannelName(channelName: String?) {
    this.channelName = channelName
  }

  override fun unBindView() {
    parentalPasswordView = null
    DisposableUtils.dispose(compositeDisposable)
    this.compositeDisposable = null
    // Reports the request to the controller with false on every unbind.
    parentalControlManager.performAction(requestType, channelName, false)
  }

  /**
   * Checks run in order, and only the first failure is shown. For "1234" with an empty
   * confirmation, the confirm field gets error_confirm_new_password. The password is saved and the
   * view told of success only when both entries are non-empty and equal.
   */
  override fun onEnterNewPassword(newPassword: String?, newPasswordConfirm: String?) {
    var valid = true

    if (newPassword.isNullOrEmpty()) {
      valid = false
      parentalPasswordView?.showNewPasswordError(R.string.error_enter_same_new_password)
    } else if (newPasswordConfirm.isNullOrEmpty()) {
      valid = false
      parentalPasswordView?.showConfirmPasswordError(R.string.error_confirm_new_password)
    } else if (newPassword != newPasswordConfirm) {
      valid = false
      parentalPasswordView?.showConfirmPasswordError(R.string.error_confirm_password)
    }

    if (valid) {
      parentalControlManager.setPassword(newPassword)
      parentalPasswordView?.onNewPasswordSaved()
      parentalPasswordView?.onSuccess()
    }
  }

  override fun onEnterPassword(password: String?) {
    if (password.isNullOrEmpty()) {
      parentalPasswordView?.showPasswordError(R.string.enter_parent_control_password)
    } else if (parentalControlManager.matches(password, oldPassword)) {
      parentalPasswordView?.onSuccess()
      parentalControlManager.performAction(requestType, channelName, true)
      parentalPasswordView?.close()
    } else {
      parentalPasswordView?.showPasswordError(R.string.error_incorrect_password)
    }
  }
}
