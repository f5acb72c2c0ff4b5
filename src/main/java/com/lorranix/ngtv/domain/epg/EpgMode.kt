package com.lorranix.ngtv.domain.epg

/**
 * How much EPG the source gives: CURRENT only the programmes on air now, FULL the whole schedule.
 */
enum class EpgMode {
    CURRENT,
    FULL
}
