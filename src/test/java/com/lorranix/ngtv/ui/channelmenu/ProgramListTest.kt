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

    private val items = MapperEpg(ChannelEpg(listOf(yesterday, onAir, later, tomorrow), 7), true, true).arrayListEpgItem

    @Test
    fun eachDayStartsWithItsHeaderAndOnlyStartedProgrammesOfferCatchUp() {
        assertEquals(listOf(true, false, true, false, false, true, false), items.map { it.isHeader })
        assertEquals(listOf(yesterday, onAir, tomorrow).map { TimeUtils.getDate(it.startAtMillis) },
            items.filter { it.isHeader }.map { it.headerEpg!!.date })
        assertEquals(listOf(yesterday, onAir, later, tomorrow), items.mapNotNull { it.program })
        assertTrue(items[3].hasCatchUp())
        assertFalse(items[4].hasCatchUp())
        assertEquals(7, later.channelId)
    }

    @Test
    fun theRowOnAirIsTrackedAndTheArchiveRowWinsWhenOnePlays() {
        val live = ListProgramBundle(channel, items, { null }, Observable.never<Any>())
        assertEquals(ListProgramBundle.ProgramPosition(3, -1), live.positions.value)

        var playing: Program? = null
        val updates = PublishSubject.create<Boolean>()
        val archive = ListProgramBundle(channel, items, { playing }, updates)
        playing = yesterday
        updates.onNext(true)
        assertEquals(ListProgramBundle.ProgramPosition(3, 1), archive.positions.value)

        archive.close()
        playing = null
        updates.onNext(true)
        assertEquals(1, archive.positions.value!!.overridePosition)
    }

    private fun program(id: Int, startAt: Long, stopAt: Long) =
        Gson().fromJson("""{"id":$id,"title":"P$id","start_at":$startAt,"stop_at":$stopAt}""", Program::class.java)
}
