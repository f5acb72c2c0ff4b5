package com.lorranix.ngtv.ui.screen.playback

/**
 * ON_AIR plays the channel live; CATCH_UP a past program from its archive; TIMESHIFT the live
 * channel paused or rewound, from its archive.
 */
enum class PlaybackMode {
    ON_AIR,
    CATCH_UP,
    TIMESHIFT
}
