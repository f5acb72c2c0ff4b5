/*
 * Opens AppDatabase through Room on a named file, so a second instance sees what the first one
 * wrote. The tests check that channels replace by id, and that metadata saved through
 * MetadataChannelRepository (favourite, blocked, aspect ratio) comes back and lands on the right
 * channels, whether those are matched by id or by URL.
 */
package com.lorranix.ngtv.data.database.db

import androidx.room.Room
import com.lorranix.ngtv.data.categories.types.PlaylistCategory
import com.lorranix.ngtv.data.model.MetadataChannel
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.data.repository.metadatachannel.MetadataChannelRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppDatabaseTest {

    private val opened = mutableListOf<AppDatabase>()

    /**
     * File-backed rather than in-memory so the data outlives an instance; both migrations are
     * registered, and main-thread queries are allowed because the tests block on DAO results.
     */
    private fun open(): AppDatabase = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java, "channels.db")
        .addMigrations(AppDatabase.MIGRATION_2_3, AppDatabase.MIGRATION_3_4)
        .allowMainThreadQueries()
        .build()
        .also { opened += it }

    private fun channel(id: Int, name: String, number: Int) = ChannelItem.ChannelFactory.create(
        id, name, null, "http://logo/$id", null, PlaylistCategory(3, "News", null, null), "http://tv/$id", 0, 0, "hls"
    ).apply { this.number = number }

    @After
    fun close() = opened.forEach { it.close() }

    @Test
    fun channelsAndTheirFlagsSurviveANewInstanceAndReplaceById() {
        val first = open()
        first.channelDao().insertAll(listOf(channel(1, "One", 1), channel(2, "Two", 2)))
        // Inserting id 1 again replaces the earlier row: the reopened database holds One HD with
        // number 11, not a second copy.
        first.channelDao().insertAll(listOf(channel(1, "One HD", 11)))
        val repository = MetadataChannelRepository(first)
        val one = channel(1, "One", 1).apply { isFavorite = true; aspectRatio = 3 }
        repository.saveChannel(one).blockingAwait()
        // Saving the same channel again updates its record instead of adding one, so two records
        // remain and channel 1 ends with aspect ratio 4.
        repository.saveChannel(one.apply { aspectRatio = 4 }).blockingAwait()
        repository.saveChannel(channel(2, "Two", 2).apply { isBlocked = true }).blockingAwait()
        first.close()

        val second = open()
        val channels = second.channelDao().allChannels.blockingFirst().sortedBy { it.channelId }
        assertEquals(listOf("One HD", "Two"), channels.map { it.name })
        assertEquals(listOf(11, 2), channels.map { it.number })
        assertEquals(PlaylistCategory(3, "News", null, null), channels[0].category)
        assertEquals("http://logo/1", channels[0].logoUrl)

        val metadata = second.metadataChannelDao().allMetadataChannels.blockingFirst()
        assertEquals(2, metadata.size)
        // applyMetadataOnListChannels sets the flags on the given items in place, so the
        // assertions below read them straight from channels.
        MetadataChannelRepository(second).applyMetadataOnListChannels(channels, metadata)
        assertTrue(channels[0].isFavorite)
        assertFalse(channels[0].isBlocked)
        assertEquals(4, channels[0].aspectRatio)
        assertTrue(channels[1].isBlocked)
        assertFalse(channels[1].isFavorite)
    }

    @Test
    fun channelsKnownOnlyByUrlTakeOnlyTheirOwnFlags() {
        val database = open()
        val repository = MetadataChannelRepository(database)
        // With channelId null the channels can only be told apart by their URLs, which differ by
        // the number the helper puts in them.
        val channels = listOf(1, 2).map { channel(it, "Ch$it", it).apply { channelId = null } }
        repository.saveChannel(channels[0].apply { isFavorite = true }).blockingAwait()
        repository.saveChannel(channels[1]).blockingAwait()
        // Cleared in memory so the assertion can only pass if the saved favourite is put back.
        channels[0].isFavorite = false

        repository.applyMetadataOnListChannels(channels, database.metadataChannelDao().allMetadataChannels.blockingFirst())

        assertEquals(listOf(true, false), channels.map { it.isFavorite })
    }

    @Test
    fun savedFavouritesAndBlocksAreReportedApart() {
        val mapper = MetadataChannelRepository.MapperMetadataChannel()
        // A favourite alone must make hasFavoriteChannels true and leave hasBlockedChannels false.
        val favourite = MetadataChannel().apply { channelId = 1; isFavorite = true }

        mapper.applyMetadataOnChannelItem(channel(1, "One", 1), favourite)

        assertTrue(mapper.hasFavoriteChannels())
        assertFalse(mapper.hasBlockedChannels())
    }
}
