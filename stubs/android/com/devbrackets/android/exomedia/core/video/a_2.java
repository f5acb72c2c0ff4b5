/*
 * Stand-in for the ExoMedia fork's aspect ratio modes (stock ExoMedia's analog is
 * core.video.scale.ScaleType), under the obfuscated names the app writes. The app stores a mode by
 * its ordinal, so the order is part of the stored data.
 */
package com.devbrackets.android.exomedia.core.video;

public enum a_2 {
    ASPECT_RATIO_16_9,
    ASPECT_RATIO_4_3,
    HORIZONTAL,
    VERTICAL,
    FIT,
    ORIGINAL;

    /**
     * The mode with this ordinal; the first one for an ordinal out of range.
     */
    public static a_2 a(int ordinal) {
        a_2[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : values[0];
    }
}
