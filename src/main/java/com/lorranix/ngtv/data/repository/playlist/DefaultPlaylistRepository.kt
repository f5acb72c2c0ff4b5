/*
 * Builds the default channel list from the playlist service for the current source and device
 * language, always requesting low quality. When paid fetching is enabled, the playlist and the
 * tariff channel info are zipped and paid channels missing from the playlist are appended. When
 * local channels are disabled, every channel whose type is not "hls" is then dropped. Both
 * switches are read from SourcesConfig on each load.
 */
package com.lorranix.ngtv.data.repository.playlist

import io.reactivex.Single
import io.reactivex.functions.BiFunction
import com.lorranix.repositories.TariffRepository
import com.lorranix.mapper.ChannelInfo
import com.lorranix.ngtv.common.SourceContract.SourceManager
import com.lorranix.ngtv.common.VideoListContract
import com.lorranix.ngtv.data.categories.types.PlaylistCategory
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.data.network.DefaultPlaylistClient
import com.lorranix.ngtv.domain.dialog.AppContextHolder
import com.lorranix.ngtv.domain.dialog.logging.AppLog
import com.lorranix.ngtv.domain.playlist.SourcesConfig
import java.util.Locale

class DefaultPlaylistRepository(
    private val defaultPlaylistClient: DefaultPlaylistClient,
    private val tariffRepository: TariffRepository,
    private val sourceManager: SourceManager,
    private val screenHelper: AppContextHolder,
    private val sourcesConfig: SourcesConfig
) : VideoListContract.VideoListLoader {

    override fun loadPlaylist(): Single<List<ChannelItem>> {
        val locale = Locale.getDefault()
        val language = locale.language

        // Single.zip emits only after both sources succeed, and fails if either one fails.
        return if (sourcesConfig.enableFetchPaidChannels) {
            Single.zip(
                defaultPlaylistClient.service.getPlaylist(sourceManager.source, language, QUALITY_LOW),
                tariffRepository.channelInfo(),
                mergeWithPaidChannel()
            )
                .map { removeLocalChannelsIfNeeded(it) }
        } else {
            defaultPlaylistClient.service.getPlaylist(sourceManager.source, language, QUALITY_LOW)
                .map { removeLocalChannelsIfNeeded(it) }
        }
    }

    // Keeps only HLS channels unless all channel types are allowed
    private fun removeLocalChannelsIfNeeded(channelItems: List<ChannelItem>): List<ChannelItem> =
        if (!sourcesConfig.enableLocalChannel) {
            // Filtering works on a copy, so the list received from upstream is left unchanged. A
            // null type also counts as not "hls" and is removed.
            val modifiedChannelList = ArrayList(channelItems)
            val iterator = modifiedChannelList.iterator()
            while (iterator.hasNext()) {
                val channelItem = iterator.next()
                if ("hls" != channelItem.type) {
                    AppLog.log(DefaultPlaylistRepository::class.java.simpleName, "Removing default channel: $channelItem")
                    iterator.remove()
                }
            }
            modifiedChannelList
        } else {
            channelItems
        }


    // Appends paid channels that are missing from the playlist, flagged as paid
    private fun mergeWithPaidChannel() = BiFunction { playlistChannels: List<ChannelItem>,
                                                      listChannelInfo: List<ChannelInfo> ->
        val paidChannelItems = listChannelInfo.filter { it.paid == 1 }.map { it.toChannelItem() }
        // Membership uses ChannelItem equality, so what counts as a duplicate depends on how
        // ChannelItem defines equals.
        val notInPlaylist = paidChannelItems.filterNot { playlistChannels.contains(it) }
        // Only the appended channels are flagged; paid channels already in the playlist keep their
        // own isPaid value.
        notInPlaylist.forEach { it.isPaid = true }
        // Playlist order is kept, with the missing paid channels added after it.
        return@BiFunction ArrayList(playlistChannels) + notInPlaylist
    }

    /**
     * Maps the tariff category into a PlaylistCategory and passes null as the third factory
     * argument.
     */
    fun ChannelInfo.toChannelItem() =
        ChannelItem.ChannelFactory.create(
            id,
            name,
            null,
            imageUrl,
            imageUrlSd,
            PlaylistCategory(category.id, category.name, category.imageUrl, category.imageUrlSd),
            channelUrl,
            aspectRatio,
            uid,
            streamType
        )


    companion object {
        private val QUALITY_LOW = "low"
        private val QUALITY_HIGH = "high"
    }
}
