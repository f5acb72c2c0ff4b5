/*
 * Keeps the settings in one private preferences file behind a single process-wide instance from
 * getInstance. Every put helper writes with apply and then sends the key on a subject. Each
 * observe method filters that subject by its key, re-reads the value and starts with the value
 * current at subscription. Writes that only remove keys, such as clearLastChannel or
 * savePlaybackState(null), send nothing, so observers do not see them.
 */
package com.lorranix.ngtv.data.prefs

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.lorranix.ngtv.common.SettingsContract2
import com.lorranix.ngtv.data.models.playback.PlaybackPersistState
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The app's settings, one key each, in one shared preferences file. The settings views of
 * SettingsContract2 are all this one object.
 */
class SharedPrefManager private constructor(context: Context) : SettingsContract2.AccountSettings,
    SettingsContract2.AutoPlaySettings, SettingsContract2.NotificationSettings, SettingsContract2.ParentalSettings,
    SettingsContract2.PlayerSettings, SettingsContract2.ProfileSettings {

    private val preferences: SharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    /**
     * This subject carries key names only, never values, and replays nothing to late subscribers.
     * That is why observe starts each stream with a fresh read.
     */
    private val changes = PublishSubject.create<String>()

    /**
     * When nothing is stored, this returns the built-in default string.
     */
    val updateCheck: String?
        get() = preferences.getString(KEY_UPDATE_CHECK, "update_check_stable")

    /**
     * Returns 0 when no version has been saved.
     */
    fun getAppVersion(): Int = preferences.getInt(KEY_APP_VERSION, 0)

    fun setAppVersion(version: Int) = putInt(KEY_APP_VERSION, version)

    override fun getParentalPassword(): String? = preferences.getString(KEY_PARENTAL_PASSWORD, null)

    override fun setParentalPassword(password: String) = putString(KEY_PARENTAL_PASSWORD, password)

    /**
     * RxJava 2 cannot emit null, so an unset password is sent as an empty string.
     */
    override fun observeParentalPassword(): Observable<String> = observe(KEY_PARENTAL_PASSWORD) { getParentalPassword() ?: "" }

    override fun getAutoPlay() = preferences.getBoolean(KEY_AUTO_PLAY, false)

    override fun setAutoPlay(autoplay: Boolean) = putBoolean(KEY_AUTO_PLAY, autoplay)

    override fun getAutoPlayNext() = preferences.getBoolean(KEY_AUTO_PLAY_NEXT, false)

    override fun setAutoPlayNext(autoplayNext: Boolean) = putBoolean(KEY_AUTO_PLAY_NEXT, autoplayNext)

    /**
     * Show guide defaults to true. The other boolean settings here default to false.
     */
    override fun getShowGuide() = preferences.getBoolean(KEY_SHOW_GUIDE, true)

    override fun setShowGuide(showGuide: Boolean) = putBoolean(KEY_SHOW_GUIDE, showGuide)

    override fun getStoragePermissionDenied() = preferences.getBoolean(KEY_STORAGE_PERMISSION_DENIED, false)

    override fun setStoragePermissionDenied(denied: Boolean) = putBoolean(KEY_STORAGE_PERMISSION_DENIED, denied)

    override fun getAutoRotate() = preferences.getBoolean(KEY_AUTO_ROTATE, false)

    override fun setAutoRotate(isAutoRotate: Boolean) = putBoolean(KEY_AUTO_ROTATE, isAutoRotate)

    override fun observeAutoRotate() = observe(KEY_AUTO_ROTATE) { getAutoRotate() }

    override fun getDataSaver() = preferences.getBoolean(KEY_DATA_SAVER, false)

    override fun setDataSaver(isDataSaver: Boolean) = putBoolean(KEY_DATA_SAVER, isDataSaver)

    override fun observeDataSaver() = observe(KEY_DATA_SAVER) { getDataSaver() }

    override fun getDownloadOnWifi() = preferences.getBoolean(KEY_DOWNLOAD_ON_WIFI, false)

    override fun setDownloadOnWifi(isDownloadOnWifi: Boolean) = putBoolean(KEY_DOWNLOAD_ON_WIFI, isDownloadOnWifi)

    override fun observeDownloadOnWifi() = observe(KEY_DOWNLOAD_ON_WIFI) { getDownloadOnWifi() }

    override fun getHighQuality() = preferences.getBoolean(KEY_HIGH_QUALITY, false)

    override fun setHighQuality(isHighQuality: Boolean) = putBoolean(KEY_HIGH_QUALITY, isHighQuality)

    override fun observeHighQuality() = observe(KEY_HIGH_QUALITY) { getHighQuality() }

    override fun setLowLatency(isLowLatency: Boolean) = putBoolean(KEY_LOW_LATENCY, isLowLatency)

    override fun setSubtitles(subtitles: Boolean) = putBoolean(KEY_SUBTITLES, subtitles)

    /**
     * Reads the key directly, with a default of false.
     */
    override fun observeSubtitles() = observe(KEY_SUBTITLES) { preferences.getBoolean(KEY_SUBTITLES, false) }

    /**
     * Returns -1 when nothing is saved.
     */
    override fun getLastChannelId() = preferences.getInt(KEY_LAST_CHANNEL_NUMBER, -1)

    override fun saveLastChannelId(id: Int) = putInt(KEY_LAST_CHANNEL_NUMBER, id)

    override fun getLastChannelUrl(): String? = preferences.getString(KEY_LAST_CHANNEL_URL, null)

    override fun saveLastChannelUrl(url: String) = putString(KEY_LAST_CHANNEL_URL, url)

    /**
     * Both keys are removed in one edit, so they never get out of step. The removal sends nothing
     * on changes.
     */
    override fun clearLastChannel() {
        preferences.edit().remove(KEY_LAST_CHANNEL_NUMBER).remove(KEY_LAST_CHANNEL_URL).apply()
    }

    /**
     * Returns -1 when nothing is saved.
     */
    override fun getLastCategoryId() = preferences.getInt(KEY_LAST_CATEGORY_ID, -1)

    override fun saveLastCategoryId(id: Int) = putInt(KEY_LAST_CATEGORY_ID, id)

    override fun getLastCategoryName(): String? = preferences.getString(KEY_LAST_CATEGORY_NAME, null)

    override fun saveLastCategoryName(name: String) = putString(KEY_LAST_CATEGORY_NAME, name)

    override fun clearLastCategory() {
        preferences.edit().remove(KEY_LAST_CATEGORY_ID).remove(KEY_LAST_CATEGORY_NAME).apply()
    }

    /**
     * The state is stored as Gson JSON, and an absent key gives null. A stored string Gson cannot
     * parse makes fromJson throw.
     */
    override fun getPlaybackState(): PlaybackPersistState? =
        preferences.getString(KEY_PLAYBACK_STATE, null)?.let { gson.fromJson(it, PlaybackPersistState::class.java) }

    /**
     * A null state removes the key without notifying observers. A non-null state is serialised and
     * sent through putString.
     */
    override fun savePlaybackState(state: PlaybackPersistState?) {
        if (state == null) preferences.edit().remove(KEY_PLAYBACK_STATE).apply()
        else putString(KEY_PLAYBACK_STATE, gson.toJson(state))
    }

    /**
     * The current value, then the value after each change of the key through this object.
     */
    private fun <T : Any> observe(key: String, read: () -> T): Observable<T> =
        changes.filter { it == key }.map { read() }.startWith(Observable.fromCallable(read))

    /**
     * apply updates the in-memory values at once, so the read that observe runs after onNext
     * already sees the new value. Calling onNext before apply would let observers read the old
     * value.
     */
    private fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
        changes.onNext(key)
    }

    private fun putInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
        changes.onNext(key)
    }

    private fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
        changes.onNext(key)
    }

    companion object {
        /**
         * Renaming the file would leave every saved setting behind in the old one.
         */
        private const val FILE_NAME = "ngtv_preferences"
        private const val KEY_UPDATE_CHECK = "update_check"
        private const val KEY_APP_VERSION = "app_version"
        private const val KEY_PARENTAL_PASSWORD = "parental_password"
        private const val KEY_AUTO_PLAY = "auto_play"
        private const val KEY_AUTO_PLAY_NEXT = "auto_play_next"
        private const val KEY_SHOW_GUIDE = "show_guide"
        private const val KEY_STORAGE_PERMISSION_DENIED = "storage_permission_denied"
        private const val KEY_AUTO_ROTATE = "auto_rotate"
        private const val KEY_DATA_SAVER = "data_saver"
        private const val KEY_DOWNLOAD_ON_WIFI = "download_on_wifi"
        private const val KEY_HIGH_QUALITY = "high_quality"
        private const val KEY_LOW_LATENCY = "low_latency"
        private const val KEY_SUBTITLES = "subtitles"
        private const val KEY_LAST_CHANNEL_NUMBER = "last_channel_number"
        private const val KEY_LAST_CHANNEL_URL = "last_channel_url"
        private const val KEY_LAST_CATEGORY_ID = "last_category_id"
        private const val KEY_LAST_CATEGORY_NAME = "last_category_name"
        private const val KEY_PLAYBACK_STATE = "playback_state"

        /**
         * One Gson instance serves every load and save of the playback state.
         */
        private val gson = Gson()

        @Volatile
        private var instance: SharedPrefManager? = null

        @JvmStatic
        fun getInstance(context: Context): SharedPrefManager =
            instance ?: synchronized(this) {
                // The second check inside the lock stops two threads from each building an
                // instance. The application context keeps the singleton from holding on to an
                // activity.
                instance ?: SharedPrefManager(context.applicationContext).also { instance = it }
            }
    }
}
