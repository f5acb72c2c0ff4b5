package com.lorranix.ngtv.ui.screen

import io.reactivex.functions.Consumer

/**
 * Adapts a Kotlin lambda to Consumer by forwarding every accept call.
 */
internal class FunctionConsumer<T>(private val function: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) {
        function(t)
    }
}
