package com.lorranix.ngtv.mvp.view

/**
 * Something on screen that opens and closes (a menu, an overlay), telling a listener when it does.
 */
interface Openable {
    val isOpened: Boolean

    fun open()

    fun close()

    fun setOnStageChangedListener(listener: OnStateChangedListener?)

    interface OnStateChangedListener {
        fun onStateChanged(isOpened: Boolean)
    }
}
