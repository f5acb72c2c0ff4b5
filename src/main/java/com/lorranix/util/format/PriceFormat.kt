package com.lorranix.util.format

import java.util.Locale

/**
 * A price as shown to the user: whole amounts without decimals (129), others with two (129.50).
 */
fun Float.formatPrice(): String =
    if (this % 1f == 0f) String.format(Locale.US, "%.0f", this) else String.format(Locale.US, "%.2f", this)
