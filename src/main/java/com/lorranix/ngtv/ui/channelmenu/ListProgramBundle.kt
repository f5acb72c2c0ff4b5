package com.lorranix.ngtv.ui.channelmenu

import com.lorranix.ngtv.data.epg.Program
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.ui.channelmenu.epg.mapper.EpgListItem
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The programme list of one channel and where in it the programme on air is. The position is
 * worked out again on each EPG update until close().
 */
class ListProgramBundle(
    val channel: ChannelItem,
    items: List<EpgListItem>,
    private val playingProgram: () -> Program?,
    updates: Observable<*>
) {
    /**
     * Day headers and programmes, in the order shown.
     */
    val items: MutableList<EpgListItem> = CopyOnWriteArrayList(items)

    /**
     * Holds the latest position; subscribers get it at once.
     */
    val positions: BehaviorSubject<ProgramPosition> = BehaviorSubject.create()

    private val updatesDisposable: Disposable

    init {
        refreshPosition()
        updatesDisposable = updates.subscribe({ refreshPosition() }, { })
    }

    /**
     * Appends rows loaded later (the next day).
     */
    fun addItems(more: List<EpgListItem>) {
        items.addAll(more)
        refreshPosition()
    }

    fun close() {
        updatesDisposable.dispose()
    }

    private fun refreshPosition() {
        val playing = playingProgram()
        val position = ProgramPosition(
            items.indexOfFirst { it.program?.isCurrent == true },
            if (playing == null) -1 else items.indexOfFirst { it.program == playing }
        )
        if (position != positions.value) positions.onNext(position)
    }

    /**
     * Rows of the list, -1 for none: the programme on air and the one played from the archive,
     * which is the one to show when there is one.
     */
    data class ProgramPosition(val currentPosition: Int, val overridePosition: Int)
}
