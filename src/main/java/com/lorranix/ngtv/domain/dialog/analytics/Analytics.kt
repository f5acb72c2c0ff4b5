/*
 * Gives the app one static analytics object. Every accessor (getInstance, tracker, events,
 * reporter and the rest) returns that same object, so all callers share the one context field.
 * Until initialize stores the application context, events, properties and toast messages are only
 * logged to Timber, or dropped. The FirebaseCrashlytics calls in clear and logException do not use
 * that context. EventBuilder and Messages read the same field.
 */
package com.lorranix.ngtv.domain.dialog.analytics

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.provider.Settings
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lorranix.ngtv.domain.dialog.MessageToaster
import timber.log.Timber
import ua.undernet.tv.R

/**
 * The app's static analytics: events and user properties go to the analytics service, errors to
 * the crash reports, both to the log; messages() shows the user what went wrong. initialize runs
 * when the app starts.
 */
@SuppressLint("StaticFieldLeak")
object Analytics {
    /**
     * Tag for every Timber line written by this object, its builder and its messages.
     */
    private const val TAG = "Analytics"
    /**
     * Null until initialize runs. Each Firebase analytics call and each toast checks it first.
     */
    private var context: Context? = null

    /**
     * Property aliases that return the object itself, like the accessor functions below.
     */
    val crashlytics get() = this
    val auth get() = this

    @JvmStatic
    fun initialize(context: Context) {
        // Only the application context is kept, so this long-lived object holds no activity or
        // view.
        this.context = context.applicationContext
    }

    /**
     * Every accessor returns this same object, so Analytics.tracker().logEvent and
     * Analytics.events().logEvent make the same call.
     */
    @JvmStatic
    fun getInstance() = this

    @JvmStatic
    fun tracker() = this

    @JvmStatic
    fun channelTracker() = this

    @JvmStatic
    fun viewTracker() = this

    @JvmStatic
    fun events() = this

    @JvmStatic
    fun reporter() = this

    @JvmStatic
    fun crashReporter() = this

    @JvmStatic
    fun logger() = this

    /**
     * Returns the nested Messages object, not this one.
     */
    @JvmStatic
    fun messages() = Messages

    /**
     * Each call gives a fresh builder, so parameters never carry over between events.
     */
    @JvmStatic
    fun event() = EventBuilder()

    /**
     * The property is logged first and sent only once a context is set. A null value is passed
     * through unchanged.
     */
    @JvmStatic
    fun setProperty(name: String, value: String?) {
        Timber.tag(TAG).d("property %s=%s", name, value)
        context?.let { FirebaseAnalytics.getInstance(it).setUserProperty(name, value) }
    }

    /** The id the crash reports of this device go under: its Android id. */
    @JvmStatic
    fun crashlyticsId(): String =
        context?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) } ?: ""

    @JvmOverloads
    fun logEvent(name: String, value: String? = null) {
        Timber.tag(TAG).d("event %s %s", name, value ?: "")
        context?.let { FirebaseAnalytics.getInstance(it).logEvent(name, value?.let { v -> Bundle().apply { putString("value", v) } }) }
    }

    fun trackScreen(screen: String) = logEvent("SCREEN", screen)

    fun setActiveList(list: String) = logEvent("ACTIVE_LIST", list)

    /** Marks the start of an object's tracked work (channel and EPG loading). */
    fun register(source: Any) = Timber.tag(TAG).d("register %s", source.javaClass.simpleName)

    fun unregister(source: Any) = Timber.tag(TAG).d("unregister %s", source.javaClass.simpleName)

    fun onEpgDownloaded() = logEvent("EPG_DOWNLOADED")

    fun onUpdateFinished() = logEvent("CHANNELS_UPDATED")

    fun logBlock(source: String) = logEvent("CHANNEL_BLOCKED", source)

    fun logUnblock(source: String) = logEvent("CHANNEL_UNBLOCKED", source)

    /**
     * Source and result are joined with a colon, so ("menu", "ok") sends FAVORITE_ADDED with
     * "menu:ok".
     */
    fun logFavoriteAdded(source: String, result: String) = logEvent("FAVORITE_ADDED", "$source:$result")

    fun logFavoriteRemoved(source: String, result: String) = logEvent("FAVORITE_REMOVED", "$source:$result")

    /**
     * The number is sent as its string form, and a null number sends the event without a value.
     */
    fun trackChannelSelected(number: Any?) = logEvent("CHANNEL_SELECTED", number?.toString())

    fun trackMissingView(view: String) = logEvent("MISSING_VIEW", view)

    fun customPlaylistDownloadFailed(throwable: Throwable) = logEvent("CUSTOM_PLAYLIST_FAILED", throwable.toString())

    fun defaultPlaylistDownloadFailed(throwable: Throwable) = logEvent("DEFAULT_PLAYLIST_FAILED", throwable.toString())

    fun reportEpgError(throwable: Throwable?) = logEvent("EPG_ERROR", throwable?.toString())

    fun reportCustomEpgError(throwable: Throwable?) = logEvent("CUSTOM_EPG_ERROR", throwable?.toString())

    /** Forgets the signed-in user in the crash reports. */
    fun clear() {
        FirebaseCrashlytics.getInstance().setUserId("")
    }

    /**
     * Sends the error both as an ERROR analytics event and to the crash reports.
     */
    fun logError(throwable: Throwable) {
        logEvent("ERROR", throwable.toString())
        logException(throwable)
    }

    /**
     * A null throwable is ignored. Anything else is logged at error level and recorded as a
     * non-fatal exception.
     */
    fun logException(throwable: Throwable?) {
        if (throwable == null) return
        Timber.tag(TAG).e(throwable)
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    /**
     * send() uses the category as the event name and sends action and label as parameters, so set
     * the category before sending.
     */
    class EventBuilder {
        private val params = Bundle()
        private var category = ""

        fun category(category: String) = apply { this.category = category }

        fun action(action: String) = apply { params.putString("action", action) }

        fun label(label: String) = apply { params.putString("label", label) }

        fun send() {
            Timber.tag(TAG).d("event %s %s", category, params)
            context?.let { FirebaseAnalytics.getInstance(it).logEvent(category, params) }
        }
    }

    /** Tells the user, in a toast, why channels could not be shown. */
    object Messages {
        fun showLoadError(throwable: Throwable) = showError(throwable)

        fun showChannelsError(throwable: Throwable) = showError(throwable)

        /**
         * The throwable is not read. The same session error string is shown for every cause.
         */
        fun showSessionError(throwable: Throwable) = show(R.string.error_session)

        fun showNoChannels() = show(R.string.no_channels)

        /**
         * The text comes from the throwable's message, otherwise from the unknown-error string,
         * otherwise nothing is shown when there is no context. IOException("timeout") therefore
         * shows "timeout".
         */
        fun showError(throwable: Throwable?) {
            val message = throwable?.message ?: context?.getString(R.string.error_unknown) ?: return
            MessageToaster.show(message, MessageToaster.MessageType.ERROR, true, true, false, 0)
        }

        /**
         * Needs the context to resolve the string resource, and does nothing without it.
         */
        private fun show(message: Int) {
            context?.let { MessageToaster.show(it.getString(message), MessageToaster.MessageType.ERROR, true, true, false, 0) }
        }
    }
}
