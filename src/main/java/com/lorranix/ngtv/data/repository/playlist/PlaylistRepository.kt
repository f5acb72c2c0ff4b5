/*
 * Loads the channel playlist from the currently selected source and keeps a local database copy of
 * the last successful download. loadChannels asks SourceManager for the source type, tells
 * DownloadPlaylistResolution which strategy applies, and then loads through one of the two
 * loaders. When a load fails, the error is handed to the resolution's tryResolve. From
 * construction, the resolution holds a Single over the database copy. The remaining methods pass
 * the last chosen channel and category through to ProfileSettings.
 */
package com.lorranix.ngtv.data.repository.playlist

import io.reactivex.Completable
import io.reactivex.Single
import com.lorranix.common.SchedulerProvider
import com.lorranix.core.SourceType
import com.lorranix.ngtv.common.MainScreenContract
import com.lorranix.ngtv.common.VideoListContract.VideoListSearch
import com.lorranix.ngtv.common.VideoListContract.VideoListLoader
import com.lorranix.ngtv.common.SettingsContract2.ProfileSettings
import com.lorranix.ngtv.common.SourceContract.SourceManager
import com.lorranix.ngtv.data.database.db.AppDatabase
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.domain.playlist.DownloadPlaylistResolution
import com.lorranix.ngtv.domain.playlist.SourcesConfig

class PlaylistRepository(
    private val appDatabase: AppDatabase,
    private val sharedPrefManager: ProfileSettings,
    private val schedulerProvider: SchedulerProvider,
    private val sourceManager: SourceManager,
    private val defaultPlaylistRepository: VideoListLoader,
    private val customPlaylistRepository: VideoListSearch,
    private val resolution: DownloadPlaylistResolution,
    private val sourcesConfig: SourcesConfig
) : MainScreenContract.PlayerView {

    init {
        // Only assigns the Single here. firstOrError subscribes to the DAO source only when the
        // resolution subscribes to it, so no database read happens at construction.
        resolution.cachedPlaylist = getListAllChannels()
    }

    // Strategy 1 is used for playlists from a source URL, 0 for the default playlist
    override fun loadChannels(): Single<List<ChannelItem>> {
        val type = sourceManager.getSourceType()
        // The when has no else branch, so every SourceType value needs its own case. CUSTOM,
        // OPERATOR and FIRMWARE run the same chain and differ only in the URL that getSourceUrl
        // returns for that type.
        return when (type) {
            SourceType.CUSTOM -> {
                // The strategy is set before the Single is built and subscribed, so it is already
                // in place if tryResolve is called on failure.
                resolution.setStrategy(DownloadPlaylistResolution.STRATEGY_CUSTOM)
                customPlaylistRepository.loadPlaylist(sourceManager.getSourceUrl(type))
                    .doOnSuccess(this::doOnSuccessDownload)
                    .onErrorResumeNext { throwable: Throwable -> resolution.tryResolve(throwable) }
            }
            SourceType.DEFAULT -> {
                resolution.setStrategy(DownloadPlaylistResolution.STRATEGY_DEFAULT)
                defaultPlaylistRepository.loadPlaylist()
                    .doOnSuccess(this::doOnSuccessDownload)
                    .onErrorResumeNext { throwable: Throwable -> resolution.tryResolve(throwable) }
            }
            SourceType.OPERATOR -> {
                resolution.setStrategy(DownloadPlaylistResolution.STRATEGY_CUSTOM)
                customPlaylistRepository.loadPlaylist(sourceManager.getSourceUrl(type))
                    .doOnSuccess(this::doOnSuccessDownload)
                    .onErrorResumeNext { throwable: Throwable -> resolution.tryResolve(throwable) }
            }
            SourceType.FIRMWARE -> {
                resolution.setStrategy(DownloadPlaylistResolution.STRATEGY_CUSTOM)
                customPlaylistRepository.loadPlaylist(sourceManager.getSourceUrl(type))
                    .doOnSuccess(this::doOnSuccessDownload)
                    .onErrorResumeNext { throwable: Throwable -> resolution.tryResolve(throwable) }
            }
        }
    }

    /**
     * Called in the download chain before the list reaches the subscriber. When caching is
     * disabled, the downloaded list is used but never written to the database.
     */
    private fun doOnSuccessDownload(list: List<ChannelItem>) {
        if (sourcesConfig.enablePlaylistCaching) {
            replaceCachedPlaylist(list)
        }
    }

    /**
     * Runs on its own subscription, so the subscriber of loadChannels gets the list without
     * waiting for the database write. The delete always finishes before the insert, so old and new
     * channels are never mixed.
     */
    private fun replaceCachedPlaylist(list: List<ChannelItem>) {
        clearChannels()
            .subscribeOn(schedulerProvider.io())
            .andThen(Completable.fromAction { addPlaylistToCache(list) })
            .subscribe()
    }

    private fun addPlaylistToCache(list: List<ChannelItem>) {
        appDatabase.channelDao().insertAll(list)
    }

    /**
     * Emits only the first result of the DAO source. If that source completes without emitting,
     * the Single ends with an error.
     */
    fun getListAllChannels(): Single<List<ChannelItem>> =
        appDatabase.channelDao().allChannels.firstOrError()

    /**
     * Deferred: nothing is deleted until the returned Completable is subscribed.
     */
    override fun clearChannels(): Completable = Completable.fromAction {
        appDatabase.channelDao().deleteAll()
    }

    override fun clearLastSelection() {
        // Clears the stored channel and category together, so neither is left pointing at a
        // selection from an old playlist.
        sharedPrefManager.clearLastChannel()
        sharedPrefManager.clearLastCategory()
    }

    override fun getLastChannelId(): Int = sharedPrefManager.getLastChannelId()

    override fun getLastChannelUrl(): String? = sharedPrefManager.getLastChannelUrl()

    override fun saveLastChannelId(channelId: Int) {
        sharedPrefManager.saveLastChannelId(channelId)
    }

    override fun saveLastChannelUrl(channelUrl: String) {
        sharedPrefManager.saveLastChannelUrl(channelUrl)
    }

    override fun saveLastCategoryId(categoryId: Int) {
        sharedPrefManager.saveLastCategoryId(categoryId)
    }

    override fun saveLastCategoryName(name: String) {
        sharedPrefManager.saveLastCategoryName(name)
    }

    override fun getLastCategoryName(): String? = sharedPrefManager.getLastCategoryName()

    override fun getLastCategoryId(): Int = sharedPrefManager.getLastCategoryId()

    companion object {
        private val TAG = PlaylistRepository::class.java.simpleName
    }
}
