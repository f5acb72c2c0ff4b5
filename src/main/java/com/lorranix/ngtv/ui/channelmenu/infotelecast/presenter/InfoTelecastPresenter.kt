/*
 * Presenter for the programme info view. load shows the programme at once, then runs two loads on
 * io with results on ui: the first emission of the sorted channel list supplies the channel name,
 * and the programme's detail page supplies the description, tags and images. A new load or
 * detachView cancels both, and each result looks the view up again, so nothing is delivered after
 * detach.
 */
package com.lorranix.ngtv.ui.channelmenu.infotelecast.presenter

import com.lorranix.common.SchedulerProvider
import com.lorranix.common.android.ResourceProvider
import com.lorranix.common.rx.DisposableUtils
import com.lorranix.ngtv.common.ChannelState
import com.lorranix.ngtv.common.DataSourceContract
import com.lorranix.ngtv.common.MainScreenContract
import com.lorranix.ngtv.data.epg.Program
import com.lorranix.ngtv.data.epg.ProgramInfo
import com.lorranix.ngtv.domain.analytics.AppAnalytics
import com.lorranix.ngtv.domain.catchup.CatchUpManager
import com.lorranix.ngtv.domain.dialog.logging.AppLog
import com.lorranix.ngtv.widgets.gallery.GalleryImage
import io.reactivex.disposables.CompositeDisposable
import ua.undernet.tv.R

/**
 * Fills the programme info view: the programme with its channel at once, then the description,
 * tags and pictures of its detail page.
 */
class InfoTelecastPresenter(
    private val channelListView: MainScreenContract.ChannelListView,
    private val videoCatalog: DataSourceContract.VideoCatalog,
    private val schedulerProvider: SchedulerProvider,
    private val resourceProvider: ResourceProvider,
    private val catchUpManager: CatchUpManager,
    private val channelState: ChannelState,
    private val appAnalytics: AppAnalytics
) {

    interface View {
        fun showProgram(program: Program, channelName: String?)

        fun showDetails(description: String, tags: String, images: List<GalleryImage>)

        fun showProgress()
    }

    /**
     * Null while detached; load does nothing then.
     */
    private var view: View? = null
    private val loading = CompositeDisposable()

    fun attachView(view: View) {
        this.view = view
    }

    fun detachView() {
        loading.clear()
        view = null
    }

    fun load(program: Program) {
        // Cancels the previous programme's loads first, so a late result cannot overwrite the new
        // one.
        loading.clear()
        val view = view ?: return
        view.showProgram(program, null)
        // Only the first list is used; the name is matched by channelId and stays null when no
        // channel matches or the list fails.
        loading.add(channelListView.observeSortedChannels()
            .firstElement()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ channels ->
                this.view?.showProgram(program, channels.firstOrNull { it.channelId == program.channelId }?.name)
            }, { }))
        val detail = program.detailUrl
        // Without a detail URL the view gets the no-description text with no tags or images, and
        // no progress is shown.
        if (detail == null) {
            view.showDetails(resourceProvider.getString(R.string.channel_menu_no_description), "", emptyList())
            return
        }
        view.showProgress()
        loading.add(videoCatalog.getProgramDetail(detail)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ info -> this.view?.showDetails(describe(info), tags(info), images(info)) }, {
                // Logged with the URL, then the same empty details as above, which also hides the
                // progress.
                AppLog.logException(TAG, "programme detail $detail", it)
                this.view?.showDetails(resourceProvider.getString(R.string.channel_menu_no_description), "", emptyList())
            }))
    }

    private fun describe(info: ProgramInfo): String {
        // Example: description "News" with a blank descriptionPart gives "News"; both null or
        // blank gives the no-description text.
        val text = listOfNotNull(info.description, info.descriptionPart).filter { it.isNotBlank() }.joinToString("\n")
        return text.ifEmpty { resourceProvider.getString(R.string.channel_menu_no_description) }
    }

    /**
     * A null list gives "", and tags without a name are dropped: names "Sport", null, "Live" give
     * "Sport, Live".
     */
    private fun tags(info: ProgramInfo) = info.tags.orEmpty().mapNotNull { it.name }.joinToString(", ")

    /**
     * Images without a main value are dropped; each remaining one becomes a GalleryImage.
     */
    private fun images(info: ProgramInfo) = info.images.orEmpty().mapNotNull { it.main }.map { GalleryImage(it) }

    private companion object {
        const val TAG = "InfoTelecast"
    }
}
