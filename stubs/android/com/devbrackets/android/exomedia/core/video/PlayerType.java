/*
 * Stand-in for the ExoMedia fork's player type (one of the players a VideoView can switch to),
 * known by its name.
 */
package com.devbrackets.android.exomedia.core.video;

public final class PlayerType {
    private final String name;

    public PlayerType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
