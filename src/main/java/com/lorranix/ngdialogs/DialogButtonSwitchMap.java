package com.lorranix.ngdialogs;

import c.Metadata;

@Metadata(
   a = {1, 1, 13}
)
public final class DialogButtonSwitchMap {
    // Maps each DialogButton ordinal to its case index for switch statements.
    public static final int[] $SwitchMap$com$lorranix$ngdialogs$DialogButton = new int[DialogButton.values().length];

    static {
        $SwitchMap$com$lorranix$ngdialogs$DialogButton[DialogButton.POSITIVE.ordinal()] = 1;
        $SwitchMap$com$lorranix$ngdialogs$DialogButton[DialogButton.NEGATIVE.ordinal()] = 2;
        $SwitchMap$com$lorranix$ngdialogs$DialogButton[DialogButton.NEUTRAL.ordinal()] = 3;
    }
}
