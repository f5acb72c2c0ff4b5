package com.lorranix.ngtv.ui.channelmenu.epg.mapper

/**
 * The day a run of programmes belongs to, as the day header of the programme list shows it.
 */
data class HeaderEpg(val date: String, val dayOfWeek: String)
