/*
 * Holds a lookup table, filled once when the class loads, that turns ButtonType ordinals into the
 * case numbers 1, 2 and 3.
 */
package com.lorranix.ngdialogs;

import kotlin.Metadata;

@Metadata(
   mv = {1, 1, 13}
)
public final class DialogButtonSwitchMap {
    // Maps each ButtonType ordinal to its case index for switch statements.
    public static final int[] $SwitchMap$com$lorranix$ngdialogs$DialogButton = new int[ButtonType.values().length];

    static {
        // Case numbers start at 1 because a new int array is zero-filled, so any ordinal not set
        // below stays 0.
        $SwitchMap$com$lorranix$ngdialogs$DialogButton[ButtonType.POSITIVE.ordinal()] = 1;
        $SwitchMap$com$lorranix$ngdialogs$DialogButton[ButtonType.NEGATIVE.ordinal()] = 2;
        $SwitchMap$com$lorranix$ngdialogs$DialogButton[ButtonType.NEUTRAL.ordinal()] = 3;
    }
}
