/*
 * Stand-in for ExoMedia 4.x listener.OnErrorListener (not served).
 */
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    /**
     * True when the error was handled.
     */
    boolean onError(Exception e);
}
