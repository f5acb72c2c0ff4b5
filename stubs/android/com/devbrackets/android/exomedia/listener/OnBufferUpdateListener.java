/*
 * Stand-in for the ExoMedia fork's buffering listener (stock ExoMedia has only
 * listener.OnBufferUpdateListener.onBufferingUpdate(int)): onBufferingStarted() when playback starts
 * to buffer, onBufferingEnded(long) when it stops (after that many ms), onBufferingUpdate(int) with
 * the buffered percentage.
 */
package com.devbrackets.android.exomedia.listener;

public interface OnBufferUpdateListener {
    void onBufferingEnded(long bufferingMs);

    void onBufferingUpdate(int percent);

    void onBufferingStarted();
}
