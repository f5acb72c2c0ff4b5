/*
 * Stand-in for ExoMedia 4.x listener.OnCompletionListener (not served).
 */
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
