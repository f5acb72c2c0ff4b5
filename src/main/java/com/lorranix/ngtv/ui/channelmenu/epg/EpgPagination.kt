/*
 * Scroll listener that extends the programme list. When a downward scroll brings the last visible
 * row within ROWS_AHEAD of the end, it asks the interactor for the next day and appends the rows
 * to both the bundle and the adapter. Only one load runs at a time. An empty day or an error stops
 * further loads until setBundle or reset starts over.
 */
package com.lorranix.ngtv.ui.channelmenu.epg

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorranix.common.SchedulerProvider
import com.lorranix.common.rx.DisposableUtils
import com.lorranix.ngtv.ui.channelmenu.ChannelMenuInteractor
import com.lorranix.ngtv.ui.channelmenu.ListProgramBundle
import com.lorranix.ngtv.widgets.multileveldrawer.recyclerview.Pagination
import io.reactivex.disposables.Disposable

/**
 * Adds the next day to the programme list when the list is scrolled to its last rows, one day at a
 * time, until a day comes back empty.
 */
class EpgPagination(
    private val adapter: EpgAdapter,
    private val interactor: ChannelMenuInteractor,
    private val schedulerProvider: SchedulerProvider
) : Pagination() {
    private var bundle: ListProgramBundle? = null
    private var loading: Disposable? = null
    private var exhausted = false

    /**
     * The list whose days are added to.
     */
    fun setBundle(bundle: ListProgramBundle) {
        // reset cancels a load still running for the previous list, so its rows cannot land in the
        // new one.
        reset()
        this.bundle = bundle
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val bundle = bundle ?: return
        // Scrolling up or not at all, a finished list, or a load in flight all do nothing.
        if (dy <= 0 || exhausted || loading != null) return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        // Example: with 50 rows, a last visible row of 46 returns here (46 < 47); at 47 loading
        // starts.
        if (layoutManager.findLastVisibleItemPosition() < adapter.itemCount - ROWS_AHEAD) return
        loading = interactor.loadNextDay(bundle)
            .observeOn(schedulerProvider.ui())
            .subscribe({ items ->
                loading = null
                if (items.isEmpty()) {
                    exhausted = true
                } else {
                    // Both must get the same rows: loadNextDay reads the bundle's items to find
                    // the next day, and the bundle's positions must match the adapter's rows.
                    bundle.addItems(items)
                    adapter.addItems(items)
                }
            }, {
                // An error ends paging for this list just as an empty day does.
                loading = null
                exhausted = true
            })
    }

    override fun reset() {
        // Cancels the load in flight, so its callbacks never run.
        DisposableUtils.dispose(loading)
        loading = null
        bundle = null
        exhausted = false
    }

    private companion object {
        const val ROWS_AHEAD = 3
    }
}
