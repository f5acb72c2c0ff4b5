package com.lorranix.omegatv.auth.ui.b2c

/**
 * What an account screen's message dialog shows (see DialogBundle.show): the message with,
 * optionally, the device's serial and the support contacts, a primary button and an optional
 * second one, each with its label and action. dismissButton.first makes cancelling or dismissing
 * the dialog run dismissButton.second, once, and not after the primary button.
 */
data class DialogBundle(
    val message: String,
    val title: String? = null,
    val serialNumber: String? = null,
    val showSupportInfo: Boolean = false,
    val showRetry: Boolean = false,
    val primaryButton: Pair<String, () -> Unit>,
    val secondaryButton: Pair<String, () -> Unit>? = null,
    val dismissButton: Pair<Boolean, () -> Unit>? = null
)
