/*
 * Two tables translate PlaybackMode ordinals into small branch numbers for switches over the mode.
 */
package com.lorranix.ngtv.ui.screen.playback;

import kotlin.Metadata;

/**
 * Lookup tables from {@link PlaybackMode} ordinals to when-branch indices.
 */
@Metadata(mv = {1, 1, 16})
public final class PlaybackModeSwitchMap {
    public static final int[] $SwitchMap$com$lorranix$ngtv$ui$screen$playback$PlaybackMode = new int[PlaybackMode.values().length];
    // The second table lists only ON_AIR (1) and TIMESHIFT (2), so for example CATCH_UP keeps
    // Java's default of 0 here and falls to the default branch of a switch that uses it.
    public static final int[] $SwitchMap$com$lorranix$ngtv$ui$screen$playback$PlaybackMode$;

    static {
        $SwitchMap$com$lorranix$ngtv$ui$screen$playback$PlaybackMode[PlaybackMode.ON_AIR.ordinal()] = 1;
        $SwitchMap$com$lorranix$ngtv$ui$screen$playback$PlaybackMode[PlaybackMode.CATCH_UP.ordinal()] = 2;
        $SwitchMap$com$lorranix$ngtv$ui$screen$playback$PlaybackMode[PlaybackMode.TIMESHIFT.ordinal()] = 3;
        $SwitchMap$com$lorranix$ngtv$ui$screen$playback$PlaybackMode$ = new int[PlaybackMode.values().length];
        $SwitchMap$com$lorranix$ngtv$ui$screen$playback$PlaybackMode$[PlaybackMode.ON_AIR.ordinal()] = 1;
        $SwitchMap$com$lorranix$ngtv$ui$screen$playback$PlaybackMode$[PlaybackMode.TIMESHIFT.ordinal()] = 2;
    }
}
