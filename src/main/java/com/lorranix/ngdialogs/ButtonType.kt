package com.lorranix.ngdialogs

/**
 * The dialog's buttons, as named when choosing the one that takes the focus.
 */
enum class ButtonType {
    POSITIVE,
    NEGATIVE,
    NEUTRAL
}
