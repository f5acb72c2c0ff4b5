/*
 * Describes one guide entry parsed from JSON, with times in epoch seconds and derived millisecond
 * and duration values. Equality and hashing use only id, start and stop, which lets
 * ChannelEpg.merge drop repeated entries. Timing checks read the system clock on every call.
 */
package com.lorranix.ngtv.data.epg

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Program {

    @Expose
    @SerializedName("id")
    var id: Int = 0
        private set
    @Expose
    @SerializedName("prog_id")
    var programId: Int = 0
        private set

    var channelId: Int = 0

    @Expose
    @SerializedName("title_part")
    var titlePart: String? = null
        private set

    // Start and stop times are epoch seconds.
    @Expose
    @SerializedName("start_at")
    var startAt: Long = 0
        private set

    @Expose
    @SerializedName("stop_at")
    var stopAt: Long = 0
        private set

    @Expose
    @SerializedName("detail")
    var detailUrl: String? = null
        private set

    var isCanHasRecordProgram: Boolean = false

    @Expose
    @SerializedName("title")
    var title: String = ""
        private set

    val duration: Long
        get() = stopAt - startAt

    val startAtMillis: Long
        get() = startAt * 1000

    val stopAtMillis: Long
        get() = stopAt * 1000

    /**
     * Start 1000 and stop 4600 give a duration of 3600 seconds and 3600000 ms.
     */
    val durationMs: Long
        get() = duration * 1000

    val isCurrent: Boolean
        get() {
            val now = System.currentTimeMillis() / 1000
            return startAt <= now && stopAt >= now
        }

    /**
     * Title "News" with part "Ep 2" gives "News Ep 2"; a null or blank part yields the title
     * alone.
     */
    val fullName: String?
        get() = if (!titlePart.isNullOrBlank()) {
            "$title $titlePart"
        } else title

    /**
     * True once the start has passed, even while the program is still airing, provided the flag is
     * set.
     */
    fun canPlayRecordProgram(): Boolean {
        return isCanHasRecordProgram && startAtMillis < System.currentTimeMillis()
    }

    override fun toString(): String {
        return "Program{" +
                "id=" + id +
                ", programId=" + programId +
                ", title='" + title + '\'' +
                ", titlePart='" + titlePart + '\'' +
                ", startAt=" + startAt +
                ", stopAt=" + stopAt +
                ", duration=" + duration +
                ", detailUrl='" + detailUrl + '\'' +
                '}'
    }

    /**
     * Must stay consistent with equals; programId, title and the other fields affect neither.
     */
    override fun hashCode() = (id * 31 + startAt.hashCode()) * 31 + stopAt.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as Program?
        if (id != that!!.id) return false
        return if (startAt != that.startAt) false else stopAt == that.stopAt
    }
}
