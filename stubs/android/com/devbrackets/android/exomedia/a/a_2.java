/*
 * Stand-in for the ExoMedia fork's buffering listener (stock ExoMedia has only
 * listener.OnBufferUpdateListener.onBufferingUpdate(int)), under the obfuscated names the app
 * writes: a() when playback starts to buffer, a(long) when it stops (after that many ms), a(int)
 * with the buffered percentage.
 */
package com.devbrackets.android.exomedia.a;

public interface a_2 {
    void a(long bufferingMs);

    void a(int percent);

    void a();
}
