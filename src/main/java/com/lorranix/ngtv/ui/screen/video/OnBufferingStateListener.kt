package com.lorranix.ngtv.ui.screen.video

interface OnBufferingStateListener {
    fun onBufferingStarted()

    /**
     * durationMs: how long playback stalled.
     */
    fun onBufferingEnded(durationMs: Long)
}
