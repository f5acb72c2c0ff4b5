/*
 * Holds one channel's program guide as read from JSON, finds the program airing now, and merges
 * another guide into it. Merging drops duplicates through Program equality, which compares only
 * id, start and stop.
 */
package com.lorranix.ngtv.data.epg

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lorranix.util.time.Profiler

class ChannelEpg(
    programs: List<Program> = ArrayList(),
    @field:Expose
    @field:SerializedName("channel_id")
    val channelId: Int = 0
) {

    @Expose
    @SerializedName("timeshift")
    private var timeshift: String? = null

    @Expose
    @SerializedName("list")var programsList: ArrayList<Program> = ArrayList(programs)
        private set

    val currentProgram: Program?
        get() = findCurrentProgram()

    override fun toString(): String {
        return "Epg{" +
                "channelId=" + channelId +
                ", programsList=" + programsList +
                ", timeshift='" + timeshift + '\'' +
                '}'
    }

    private fun findCurrentProgram(): Program? {
        // Epoch seconds, matching Program.startAt; both ends are inclusive, so with A 100–200 and
        // B 200–300 at now=200 whichever comes first in the list is returned.
        val now = System.currentTimeMillis() / 1000
        for (program in programsList) {
            if (program.startAt <= now && program.stopAt >= now) {
                return program
            }
        }
        return null
    }

    fun merge(epg: ChannelEpg) {
        val profiler = Profiler("Epg")
        val size = programsList.size
        // A guide for another channel is ignored and the list stays as is; after a merge the list
        // follows HashSet order, not start time.
        if (this.channelId == epg.channelId) {
            val hashSet = programsList.toHashSet()
            hashSet.addAll(epg.programsList)
            programsList = ArrayList(hashSet)
        }
        profiler.log("merge [ beforeSize = " + size + " after = " + programsList.size + " ] ")
    }
}
