/*
 * Checks how MapperEpg turns a channel's programmes into list rows with day headers. It also
 * checks how ListProgramBundle tracks the row on air and the row of a programme played from the
 * archive. The four programmes fall a day before, around, just after and a day after the current
 * second.
 */
package com.lorranix.ngtv.ui.channelmenu

import com.google.gson.Gson
import com.lorranix.ngtv.data.epg.ChannelEpg
import com.lorranix.ngtv.data.epg.Program
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.ui.channelmenu.epg.mapper.MapperEpg
import com.lorranix.util.time.TimeUtils
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ProgramListTest {
    private val now = System.currentTimeMillis() / 1000
    private val yesterday = program(1, now - 86_400, now - 86_000)
    private val onAir = program(2, now - 60, now + 60)
    private val later = program(3, now + 61, now + 120)
    private val tomorrow = program(4, now + 86_400, now + 86_800)
    private val channel = ChannelItem.ChannelFactory.create(7, "Seven", null, null, null, null, "http://tv/7", 0, 7, "hls")

    private val programs = listOf(yesterday, onAir, later, tomorrow)
    private val mapper = MapperEpg(ChannelEpg(programs, 7), true, true)
    private val items = mapper.arrayListEpgItem

    private fun day(program: Program) = TimeUtils.getDate(program.startAtMillis)

    private fun row(program: Program) = items.indexOfFirst { it.program == program }

    @Test
    fun eachDayStartsWithItsHeaderAndOnlyStartedProgrammesOfferCatchUp() {
        // the programme on air and the next one fall on two days only when they run over midnight
        val rows = programs.flatMapIndexed { i, p -> if (i == 0 || day(p) != day(programs[i - 1])) listOf(true, false) else listOf(false) }
        assertEquals(rows, items.map { it.isHeader })
        assertEquals(programs.map { day(it) }.distinct(), items.filter { it.isHeader }.map { it.headerEpg!!.date })
        assertEquals(programs, items.mapNotNull { it.program })
        // read again, the list is the same
        assertEquals(items.size, mapper.arrayListEpgItem.size)
        // The programme on air has started and the later one has not.
        assertTrue(items[row(onAir)].hasCatchUp())
        assertFalse(items[row(later)].hasCatchUp())
        // Building the list gave the programmes the channel id 7 that was passed along with them.
        assertEquals(7, later.channelId)
    }

    @Test
    fun theRowOnAirIsTrackedAndTheArchiveRowWinsWhenOnePlays() {
        val live = ListProgramBundle(channel, items, { null }, Observable.never<Any>())
        // With no programme playing, the override position is -1.
        assertEquals(ListProgramBundle.ProgramPosition(row(onAir), -1), live.positions.value)

        var playing: Program? = null
        val updates = PublishSubject.create<Boolean>()
        val archive = ListProgramBundle(channel, items, { playing }, updates)
        // The bundle notices the new playing programme when updates emits.
        playing = yesterday
        updates.onNext(true)
        assertEquals(ListProgramBundle.ProgramPosition(row(onAir), row(yesterday)), archive.positions.value)

        // After close the bundle no longer reacts to updates, so the archive row stays in place
        // although nothing plays now.
        archive.close()
        playing = null
        updates.onNext(true)
        assertEquals(row(yesterday), archive.positions.value!!.overridePosition)
    }

    private fun program(id: Int, startAt: Long, stopAt: Long) =
        Gson().fromJson("""{"id":$id,"title":"P$id","start_at":$startAt,"stop_at":$stopAt}""", Program::class.java)
}
