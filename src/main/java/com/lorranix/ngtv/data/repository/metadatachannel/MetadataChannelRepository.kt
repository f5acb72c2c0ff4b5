/*
 * Persists per-channel user settings (aspect ratio, blocked, favorite, uid, restored) through the
 * metadata DAO and copies them back onto channel items loaded elsewhere. Writes go through
 * MapperMetadataChannel.toMetadataChannel, and reads are applied by applyMetadataOnListChannels,
 * which mutates the given items in place. The nested mapper also remembers whether any applied
 * record was blocked or favorite, and those flags stay set until reset is called via clearMetadata
 * or clearCache.
 */
package com.lorranix.ngtv.data.repository.metadatachannel

import io.reactivex.Completable
import io.reactivex.Flowable
import com.lorranix.ngtv.data.database.db.AppDatabase
import com.lorranix.ngtv.data.model.MetadataChannel
import com.lorranix.ngtv.data.models.channel.ChannelItem

class MetadataChannelRepository(private val database: AppDatabase) {

    private val mapperMetadataChannel = MapperMetadataChannel()

    /**
     * Each access asks the DAO again, so subscribers see what the DAO's flowable emits rather than
     * a cached list.
     */
    val metadata: Flowable<List<MetadataChannel>>
        get() = database.metadataChannelDao().allMetadataChannels

    /**
     * Nothing is inserted until the returned Completable is subscribed, because mapping and insert
     * both run inside fromAction.
     */
    fun saveChannel(channelItem: ChannelItem): Completable {
        return Completable.fromAction {
            database.metadataChannelDao().insert(mapperMetadataChannel.toMetadataChannel(channelItem))
        }
    }

    class MapperMetadataChannel {

        /**
         * Sticky flags: set by applyMetadataOnChannelItem, cleared only by reset.
         */
        private var hasFavorite = false
        private var hasBlocked = false

        fun toMetadataChannel(channelItem: ChannelItem): MetadataChannel {
            val metadataChannel = MetadataChannel()
            // A channel is identified by its id when present, otherwise by its url
            when {
                // With an id present the url is not stored, so this record can later match only by
                // id; with both null neither key is set.
                channelItem.channelId != null -> metadataChannel.channelId = channelItem.channelId
                channelItem.url != null -> metadataChannel.channelUrl = channelItem.url
            }
            metadataChannel.aspectRatio = channelItem.aspectRatio
            metadataChannel.isBlocked = channelItem.isBlocked
            metadataChannel.isFavorite = channelItem.isFavorite
            metadataChannel.uid = channelItem.uid
            metadataChannel.isRestored = channelItem.isRestored
            return metadataChannel
        }

        fun reset() {
            hasFavorite = false
            hasBlocked = false
        }

        fun applyMetadataOnChannelItem(channelItem: ChannelItem, metadataChannel: MetadataChannel) {
            // Metadata is applied only when the ids are present and equal or the metadata url
            // equals the channel url; any other pair leaves the item untouched.
            if ((metadataChannel.channelId == null || metadataChannel.channelId != channelItem.channelId) && metadataChannel.channelUrl?.equals(channelItem.url) != true) {
                return
            }
            channelItem.aspectRatio = metadataChannel.aspectRatio
            channelItem.isRestored = metadataChannel.isRestored
            // A false record never clears the flag, so it means "at least one blocked record was
            // applied since the last reset".
            if (metadataChannel.isBlocked)
                hasBlocked = true
            channelItem.isBlocked = metadataChannel.isBlocked

            if (metadataChannel.isFavorite)
                hasFavorite = true
            channelItem.isFavorite = metadataChannel.isFavorite
        }

        fun hasBlockedChannels() = hasBlocked
        fun hasFavoriteChannels() = hasFavorite
    }

    fun applyMetadataOnListChannels(
        channelItemList: List<ChannelItem>,
        metadataChannelList: List<MetadataChannel>
    ): List<ChannelItem> {

        // Every record is tried against every item, so if two records match one item the later one
        // wins field by field. Example: blocked record then unblocked record gives isBlocked
        // false, yet hasBlocked() still returns true.
        for (channelItem in channelItemList) {
            for (metadataChannel in metadataChannelList) {
                mapperMetadataChannel.applyMetadataOnChannelItem(channelItem, metadataChannel)
            }
        }
        return channelItemList
    }

    fun clearMetadata(): Completable {
        // Flags are cleared at call time, while the delete waits for subscription.
        mapperMetadataChannel.reset()
        return Completable.fromAction { database.metadataChannelDao().deleteAll() }
    }

    fun hasBlocked() = mapperMetadataChannel.hasBlockedChannels()
    fun hasFavorites() = mapperMetadataChannel.hasFavoriteChannels()
    fun clearCache() {
        mapperMetadataChannel.reset()
    }

}
