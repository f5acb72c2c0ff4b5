/*
 * Checks program lookup by time over a list and ChannelEpg: its current program follows the clock,
 * and its merge drops duplicate programs and lists that belong to another channel.
 */
package com.lorranix.ngtv.data.epg

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProgramSearchTest {

    /**
     * Programs are built from JSON with Gson, so start_at and stop_at, in seconds, are set the way
     * the parser sets them.
     */
    private fun program(id: Int, startAt: Long, stopAt: Long, title: String = "P$id") = Gson().fromJson(
        """{"id":$id,"title":"$title","start_at":$startAt,"stop_at":$stopAt}""", Program::class.java
    )

    @Test
    fun programIsFoundByTimestampWithInclusiveBounds() {
        val first = program(1, 1000, 2000)
        val second = program(2, 2000, 3000)
        val programs = arrayListOf(first, second)

        // getProgramByTimestamp takes milliseconds. 2_000_000 is second 2000, where the first
        // program ends and the second starts, and the first one wins; 3_000_001 is past every
        // stop.
        assertSame(first, programs.getProgramByTimestamp(1_000_000))
        assertSame(first, programs.getProgramByTimestamp(2_000_000))
        assertSame(second, programs.getProgramByTimestamp(2_000_001))
        assertNull(programs.getProgramByTimestamp(3_000_001))
    }

    @Test
    fun currentProgramFollowsTheClock() {
        val now = System.currentTimeMillis() / 1000
        val epg = ChannelEpg(listOf(program(1, now - 7200, now - 3600), program(2, now - 60, now + 60)), 5)

        assertEquals(2, epg.currentProgram!!.id)
    }

    @Test
    fun mergeKeepsOneCopyOfAProgramAndIgnoresOtherChannels() {
        val epg = ChannelEpg(listOf(program(1, 1000, 2000)), 5)

        epg.merge(ChannelEpg(listOf(program(1, 1000, 2000, "Renamed"), program(2, 2000, 3000)), 5))
        epg.merge(ChannelEpg(listOf(program(3, 3000, 4000)), 6))

        assertEquals(listOf(1, 2), epg.programsList.map { it.id }.sorted())
    }
}
