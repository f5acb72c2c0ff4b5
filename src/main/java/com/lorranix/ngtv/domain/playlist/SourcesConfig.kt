package com.lorranix.ngtv.domain.playlist

/**
 * What this build allows of channel sources: non-HLS ("local") channels, keeping the last
 * playlist to fall back on, paid channels from the tariff merged in, and a custom playlist.
 */
interface SourcesConfig {
    val enableLocalChannel: Boolean
    val enablePlaylistCaching: Boolean
    val enableFetchPaidChannels: Boolean
    val enableCustomPlaylist: Boolean
}
