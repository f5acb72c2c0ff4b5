package com.lorranix.ngtv.ui.screen

import b.a.d.f

/**
 * Adapts a Kotlin lambda to f by forwarding every accept call.
 */
internal class FunctionConsumer<T>(private val function: (T) -> Unit) : f<T> {
    override fun accept(t: T) {
        function(t)
    }
}
