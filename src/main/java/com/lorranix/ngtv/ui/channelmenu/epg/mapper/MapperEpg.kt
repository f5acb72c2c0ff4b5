/*
 * Flattens one channel's programme list into EPG menu rows, where each day's header item is
 * followed by that day's programme items. Reading arrayListEpgItem regroups the programmes through
 * sortingProgramByDay, then walks the days in the order they first appear.
 */
package com.lorranix.ngtv.ui.channelmenu.epg.mapper

import com.google.common.collect.LinkedHashMultimap
import com.lorranix.ngtv.data.epg.ChannelEpg as Epg
import com.lorranix.ngtv.data.epg.Program
import com.lorranix.util.time.TimeUtils

class MapperEpg(
    private val epg: Epg,
    private val isFullEpgMode: Boolean,
    private val isAvailableCatchUp: Boolean
) {

    /**
     * Programmes whose date and weekday give equal HeaderEpg keys share one group, and a
     * LinkedHashMultimap keeps both the keys and each key's values in insertion order.
     */
    private val programsByDateMultimap: LinkedHashMultimap<HeaderEpg, EpgListItem> = LinkedHashMultimap.create()

    val arrayListEpgItem: ArrayList<EpgListItem>
        get() {
            // Grouped afresh on each read, so a second read does not add the programmes again.
            programsByDateMultimap.clear()
            sortingProgramByDay(epg.programsList)
            val programs = ArrayList(programsByDateMultimap.keySet())
            val arrayListEpg = ArrayList<EpgListItem>()
            // For programmes at Mon 10:00, Mon 12:00 and Tue 09:00, this yields a Mon header, two
            // items, a Tue header and one item.
            for (headerEpg in programs) {
                arrayListEpg.add(EpgListItem(headerEpg = headerEpg))
                arrayListEpg.addAll(programsByDateMultimap.get(headerEpg))
            }
            return arrayListEpg
        }

    private fun sortingProgramByDay(programs: ArrayList<Program>) {
        for (program in programs) {
            // Writes onto the shared Program objects, so every read of arrayListEpgItem stamps
            // them again.
            program.channelId = epg.channelId
            program.isCanHasRecordProgram = isAvailableCatchUp
            val date = TimeUtils.getDate(program.startAtMillis)
            val dayOfWeek = TimeUtils.getDayOfWeek(program.startAtMillis)
            val hasDetail = program.detailUrl != null
            val item = EpgListItem(
                program = program,
                hasDetail = hasDetail && isFullEpgMode,
                hasCatchUp = isAvailableCatchUp
            )
            programsByDateMultimap.put(HeaderEpg(date, dayOfWeek), item)
        }
    }
}
