/*
 * Stand-in for the ExoMedia fork's aspect ratio modes (stock ExoMedia's analog is
 * core.video.scale.ScaleType). The app stores a mode by its ordinal, so the order is part of the
 * stored data.
 */
package com.devbrackets.android.exomedia.core.video;

public enum AspectRatio {
    ASPECT_RATIO_16_9,
    ASPECT_RATIO_4_3,
    HORIZONTAL,
    VERTICAL,
    FIT,
    ORIGINAL;

    /**
     * The mode with this ordinal; the first one for an ordinal out of range.
     */
    public static AspectRatio fromOrdinal(int ordinal) {
        AspectRatio[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : values[0];
    }
}
