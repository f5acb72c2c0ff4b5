/*
 * Steps through HashMode in declaration order; next() stays on the last constant rather than
 * wrapping to the first.
 */
package com.lorranix.omegatv.auth.device

fun HashMode.next(): HashMode {
    return if ((this.ordinal + 1) >= HashMode.values().size) {
        HashMode.values().last()
    } else {
        HashMode.values()[ordinal + 1]
    }
}

fun HashMode.isLast(): Boolean = HashMode.values().last() == this
