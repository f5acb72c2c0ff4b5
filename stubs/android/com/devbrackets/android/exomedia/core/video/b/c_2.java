/*
 * Stand-in for the ExoMedia fork's player type (one of the players a VideoView can switch to),
 * under the obfuscated names the app writes: a() is its name.
 */
package com.devbrackets.android.exomedia.core.video.b;

public final class c_2 {
    private final String name;

    public c_2(String name) {
        this.name = name;
    }

    public String a() {
        return name;
    }
}
