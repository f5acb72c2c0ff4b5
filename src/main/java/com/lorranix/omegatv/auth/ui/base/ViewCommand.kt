package com.lorranix.omegatv.auth.ui.base

import androidx.navigation.NavDirections

/**
 * What a view model asks its screen's navigation to do.
 */
sealed class ViewCommand {
    class NavigateTo(val destination: NavDirections) : ViewCommand()

    object NavigateUp : ViewCommand()
}
