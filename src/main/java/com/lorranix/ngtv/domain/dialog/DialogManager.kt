/*
 * Shows modal dialogs on the attached Activity context and turns each answer into an RxJava
 * Completable that completes on a positive answer and fails with CanceledThrowable on a negative
 * one. attach() must run before any show method can build a dialog. A dialog is created and shown
 * when its method is called, while its emitter is stored in resultDialogEmitters, keyed by the
 * dialog's hashCode(), only once the returned Completable is subscribed. The button, cancel and
 * back handlers of the show* dialogs all go through simpleListener, which signals that emitter and
 * dismisses the dialog. release(), run by attach() and by a matching detach(), dismisses the
 * current dialog and fails every emitter still waiting.
 */
package com.lorranix.ngtv.domain.dialog

import android.content.Context
import android.view.KeyEvent
import com.lorranix.ngdialogs.ButtonType
import com.lorranix.ngdialogs.NGDialog
import com.lorranix.ngdialogs.callbacks.onCancel
import com.lorranix.ngdialogs.callbacks.onDismiss
import com.lorranix.ngdialogs.callbacks.onShow
import com.lorranix.ngdialogs.customview.customView
import com.lorranix.ngdialogs.customview.getCustomView
import com.lorranix.ngdialogs.textsize.messageTextSize
import com.lorranix.ngdialogs.textsize.titleTextSize
import com.lorranix.ngtv.common.NavigationContract
import com.lorranix.ngtv.data.epg.Program
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.ui.dialog.ContinueWatchingView
import com.lorranix.ui.InfoView
import com.lorranix.util.time.AndroidUtil
import edu.mit.mobile.android.appupdater.log.Logger
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.rxkotlin.subscribeBy
import ua.undernet.tv.R
import java.util.concurrent.TimeUnit

/**
 * One instance serves one Activity at a time, because attach() releases whatever the previous
 * context left behind before storing the new one.
 */
class DialogManager : NavigationContract.Navigator {
    /**
     * True between attach() and release(); every show method checks it before dereferencing
     * activityContext with !!.
     */
    private var isInit = false
    private var activityContext: Context? = null

    /**
     * The dialog most recently made visible; showCompletableNGDialog checks whether it is still
     * showing to decide if a new dialog must wait for it.
     */
    private var currentDialog: NGDialog? = null
    /**
     * A second subscription to the same Completable overwrites the first subscriber's entry for
     * that hashCode, so only the latest subscriber receives the answer.
     */
    private var resultDialogEmitters = HashMap<Int, CompletableEmitter>()
    /**
     * Shared by every dialog's button, cancel and back handlers. A positive result completes the
     * Completable waiting on that dialog, and any other result fails it with CanceledThrowable.
     * The dialog is dismissed only when a live emitter is found. Entries are removed from the map
     * only by release(), which fails the ones still waiting.
     */
    private val simpleListener: (Boolean, NGDialog) -> Unit = { positive, dialog ->
        resultDialogEmitters[dialog.hashCode()]?.let {
            if (!it.isDisposed) {
                if (positive) {
                    it.onComplete()
                } else {
                    it.onError(CanceledThrowable())
                }
                dialog.dismiss()
            }
        }
    }

    /**
     * Releasing first fails any Completables still waiting on dialogs from a previous context
     * before the new context is stored.
     */
    override fun attach(context: Context) {
        release()
        activityContext = context
        isInit = true
    }

    /**
     * A detach from a different context is ignored, so an Activity torn down after its replacement
     * has attached does not release the newer one.
     */
    override fun detach(context: Context) {
        if (context == activityContext)
            release()
    }

    fun release() {
        currentDialog?.dismiss()
        // The values are copied with toList() before iterating, so a subscriber that reacts to the
        // error by showing another dialog adds to the map without changing the collection being
        // walked.
        resultDialogEmitters.values.toList().forEach {
            if (!it.isDisposed) {
                it.onError(CanceledThrowable())
            }
        }
        resultDialogEmitters.clear()
        // With the context cleared, later calls return an error Completable, complete at once, or
        // throw, depending on the method.
        activityContext = null
        isInit = false
    }

    /**
     * Throws when not attached, unlike the show* methods that return an error Completable.
     */
    override fun createInfoDialog(): NGDialog {
        if (isInit) {
            // The positive button gets no handler and no emitter is registered, so this dialog is
            // returned unshown and stays outside the Completable flow.
            return NGDialog(activityContext!!).customView(view = InfoView(activityContext!!)).positiveButton(text = "Ok")
        }
        else {
            throw KotlinNullPointerException()
        }
    }

    /**
     * Completes on yes and fails with CanceledThrowable on no or on cancel; like createInfoDialog
     * it throws when not attached instead of returning an error Completable.
     */
    override fun showContinueWatchingDialog(channelItem: ChannelItem, resumeProgram: Program, progressMs: Long): Completable {
        if (isInit) {
            return showCompletableNGDialog(
                NGDialog(activityContext!!)
                    .title(R.string.continue_watching)
                    .positiveButton(R.string.yes) {
                        simpleListener.invoke(true, it)
                    }
                    .negativeButton(R.string.no) {
                        simpleListener.invoke(false, it)
                    }
                    .onCancel {
                        simpleListener.invoke(false, it)
                    }
                    .setButtonType(ButtonType.POSITIVE)
                    .customView(view = ContinueWatchingView(activityContext!!).apply {
                        setupView(channelItem, resumeProgram, progressMs)
                    }
                    )
            )
        } else {
             throw KotlinNullPointerException()
        }
    }

    /**
     * Completes only when exit is confirmed; ButtonType.NEGATIVE is passed as focus, as in
     * showSkipDialog and showDisableAutoPaymentDialog.
     */
    override fun showExitDialog(): Completable {
        if (isInit) {
            return showCompletableNGDialog(
                createSimpleDialog(messageRes = R.string.exit_app, positiveText = R.string.ok, negativeText = R.string.cancel,
                focus = ButtonType.NEGATIVE)
            )
        } else {
            return returnNotInitializedInstanceError()
        }
    }

    override fun showSkipDialog(): Completable {
        if (isInit) {
            return showCompletableNGDialog(
                createSimpleDialog(messageRes = R.string.dialog_message_skip, positiveText = R.string.ok, negativeText = R.string.cancel,
                    focus = ButtonType.NEGATIVE)
            )
        } else {
            return returnNotInitializedInstanceError()
        }
    }

    /**
     * Keeps the default focus, ButtonType.POSITIVE, and stays cancelable, so the Cancel button,
     * back and a cancel all fail the Completable.
     */
    override fun showMessageDialog(message: String): Completable {
        if (isInit) {
            return showCompletableNGDialog(
                createSimpleDialog(message = message, positiveText = R.string.ok, negativeText = R.string.cancel)
            )
        } else {
            return returnNotInitializedInstanceError()
        }
    }

    /**
     * Cancelling is reported as a positive answer, so the Completable completes however the dialog
     * is closed, and when not attached it completes at once instead of failing; the two tariff
     * dialogs below follow the same pattern.
     */
    override fun showPremiumGiftDialog(): Completable {
        if (isInit) {
            return showCompletableNGDialog(
                NGDialog(activityContext!!)
                    .title(R.string.сongratulations)
                    .customView(R.layout.view_info_gift_premium)
                    .positiveButton(R.string.ok) { dialog -> simpleListener.invoke(true, dialog) }
                    .onCancel { dialog -> simpleListener.invoke(true, dialog) }
                    .onShow { dialog -> dialog.titleTextSize(R.dimen.main_text_size_very_large) }
            )
        } else {
            return Completable.complete()
        }
    }

    override fun showBaseTariffDialog(): Completable {
        if (isInit) {
            return showCompletableNGDialog(
                NGDialog(activityContext!!)
                    .customView(R.layout.view_info_change_to_base_tariff)
                    .title(R.string.tariff_has_been_changed)
                    .positiveButton(R.string.ok) { dialog -> simpleListener.invoke(true, dialog) }
                    .onCancel { dialog -> simpleListener.invoke(true, dialog) }
                    .onShow { dialog -> dialog.titleTextSize(R.dimen.main_text_size_very_large) }
            )
        } else {
            return Completable.complete()
        }
    }

    override fun showPremiumTariffDialog(): Completable {
        if (isInit) {
            return showCompletableNGDialog(
                NGDialog(activityContext!!)
                    .customView(R.layout.view_info_change_to_tariff_premium)
                    .title(R.string.tariff_has_been_changed)
                    .positiveButton(R.string.ok) { dialog -> simpleListener.invoke(true, dialog) }
                    .onCancel { dialog -> simpleListener.invoke(true, dialog) }
                    .onShow { dialog -> dialog.titleTextSize(R.dimen.main_text_size_very_large) }
            )
        } else {
            return Completable.complete()
        }
    }

    override fun showDisableAutoPaymentDialog(): Completable {
        if (isInit) {
            return showCompletableNGDialog(
                createSimpleDialog(messageRes = R.string.warning_disable_auto_payment, positiveText = R.string.yes, negativeText = R.string.cancel,
                    focus = ButtonType.NEGATIVE)
            )
        } else {
            return returnNotInitializedInstanceError()
        }
    }

    /**
     * The app name is passed as the format argument of the permission message; the Completable
     * completes only when Settings is chosen.
     */
    override fun showStorageSettingsDialog(): Completable {
        if (isInit) {
            return showCompletableNGDialog(
                createSimpleDialog(message = activityContext!!.resources.getString(R.string.permission_allow_storage_access_from_setting,
                    activityContext!!.resources.getString(R.string.app_name)),
                    positiveText = R.string.settings,
                    negativeText = R.string.cancel, cancelable = true,
                    focus = ButtonType.POSITIVE)
            )
        } else {
            return returnNotInitializedInstanceError()
        }
    }

    /**
     * cancelable = false blocks cancelling, but createSimpleDialog's key listener still catches
     * back, so pressing back fails the Completable just as choosing Exit does.
     */
    override fun showCriticalUpdateDialog(): Completable {
        if (isInit) {
            return showCompletableNGDialog(
                createSimpleDialog(message = activityContext!!.resources.getString(R.string.dialog_update_app_critical_title,
                    activityContext!!.resources.getString(R.string.app_name)),
                    positiveText = R.string.update,
                    negativeText = R.string.exit, cancelable = false,
                    focus = ButtonType.POSITIVE)
            )
        } else {
            return returnNotInitializedInstanceError()
        }
    }

    /**
     * The answer can only reach a caller who has already subscribed, because the emitter is stored
     * on subscription while the dialog is shown or queued right here; a button pressed before that
     * finds no emitter and leaves the dialog open.
     */
    private fun showCompletableNGDialog(dialog: NGDialog): Completable {
        Logger.debug("DialogManager", "showCompletableNGDialog : $dialog")
        // A previous dialog that is no longer showing, or none at all, does not hold the new one
        // back.
        currentDialog?.let { currentDialog ->
            if (currentDialog.isShowing) {
                // The new dialog is shown shortly after the visible one is dismissed
                currentDialog.onDismiss {
                    Completable.fromAction {
                        setAndShowCurrentDialog(dialog)
                    }.delay(300L, TimeUnit.MILLISECONDS)
                        .subscribeBy()
                }
            } else
                setAndShowCurrentDialog(dialog)
        } ?: setAndShowCurrentDialog(dialog)

        // Completable.create runs this block on each subscription, storing the emitter under the
        // same key simpleListener looks up when this dialog's handlers fire.
        return Completable.create { emitter ->
            resultDialogEmitters[dialog.hashCode()] = emitter
        }
    }

    /**
     * Setting currentDialog before show() makes this dialog the one that later calls wait on while
     * it is visible.
     */
    private fun setAndShowCurrentDialog(dialog: NGDialog) {
        currentDialog = dialog
        dialog.show()
    }

    /**
     * messageRes and message are both handed to setMessage and each caller passes one of them; a
     * null positiveText or negativeText leaves that button out.
     */
    private fun createSimpleDialog(
        messageRes: Int? = null, message: String? = null,
        positiveText: Int? = null, negativeText: Int? = null,
        cancelable: Boolean = true, focus: ButtonType = ButtonType.POSITIVE
    ): NGDialog {
        return NGDialog(activityContext!!).apply {
            setMessage(messageRes, message)
            messageTextSize(R.dimen.default_header_text_size)
            // Marking any custom view unfocusable keeps it from taking focus.
            getCustomView()?.isFocusable = false

            positiveText?.let {
                // Here this is the NGDialog being built by apply, the same instance whose
                // hashCode() keys its emitter.
                positiveButton(it) { simpleListener.invoke(true, this) }
            }
            negativeText?.let {
                negativeButton(it) { simpleListener.invoke(false, this) }
            }
            // Back is acted on at ACTION_DOWN and the event is consumed, so it counts as a
            // negative answer even when cancelable is false; the matching ACTION_UP falls through
            // unhandled, and a repeated press finds the emitter already disposed and does nothing.
            setOnKeyListener { _, _, event ->
                var handled = false
                if (event.action == KeyEvent.ACTION_DOWN
                    && AndroidUtil.isBackKey(event.keyCode)
                ) {
                    simpleListener.invoke(false, this)
                    handled = true
                }
                handled
            }
            setButtonType(focus)
            setCancelable(cancelable)
            // Covers cancels that do not pass through the key listener above, reporting them as a
            // negative answer too.
            setOnCancelListener {
                simpleListener.invoke(false, this)
            }
        }
    }

    /**
     * Builds a new failed Completable on each call; its plain Exception, unlike CanceledThrowable,
     * lets a caller tell a missing context from a refusal.
     */
    private fun returnNotInitializedInstanceError() =
        Completable.error(Exception("Don't have Context for showing dialog"))

    /**
     * Signals a refusal or dismissal rather than a missing context; as an inner class each
     * instance holds a reference to its DialogManager.
     */
    inner class CanceledThrowable : Throwable() {
        override val message: String?
            get() = "Request on allowing some action was cancelled"
    }

}
