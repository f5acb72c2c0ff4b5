package com.lorranix.ngtv.ui.channelmenu.epg.mapper

import com.lorranix.ngtv.data.epg.Program

/**
 * A row is either a day header (only headerEpg set) or a program row.
 */
class EpgListItem(
    val program: Program? = null,
    val headerEpg: HeaderEpg? = null,
    val isProgress: Boolean = false,
    val hasDetail: Boolean = false,
    private val hasCatchUp: Boolean = false
) {

    /**
     * Header rows are recognised only by a non-null headerEpg.
     */
    val isHeader: Boolean = headerEpg != null

    // Catch-up is offered only for programs that have already started
    fun hasCatchUp(): Boolean =
        hasCatchUp && program != null && program.startAtMillis < System.currentTimeMillis()
}
