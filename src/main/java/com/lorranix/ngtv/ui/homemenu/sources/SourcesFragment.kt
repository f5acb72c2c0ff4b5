/*
 * Home-menu page about channel sources. On setup it fills one text line once, from the source
 * manager's current type and its custom playlist and guide addresses. The load button passes the
 * typed address to the custom playlist provider on the IO scheduler. The outcome is reported on
 * the UI thread: a toast with the channel count, or an error through Analytics. Load subscriptions
 * share one container, which both release and onDestroyView clear.
 */
package com.lorranix.ngtv.ui.homemenu.sources

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import butterknife.BindView
import com.lorranix.common.SchedulerProvider
import com.lorranix.ngtv.common.SourceContract
import com.lorranix.ngtv.common.VideoListContract
import com.lorranix.ngtv.domain.dialog.MessageToaster
import com.lorranix.ngtv.domain.dialog.analytics.Analytics
import com.lorranix.ngtv.ui.homemenu.BaseContentFragment
import dagger.android.support.AndroidSupportInjection
import io.reactivex.disposables.CompositeDisposable
import ua.undernet.tv.R
import javax.inject.Inject

/**
 * The channel source: which one is in use and its custom playlist and guide addresses, and a
 * custom playlist to load from an address. What the custom playlist provider answers is shown.
 */
class SourcesFragment : BaseContentFragment() {

    @BindView(R.id.fragment_sources_tv_current)
    internal lateinit var tvCurrent: TextView

    @BindView(R.id.fragment_sources_et_url)
    internal lateinit var etUrl: EditText

    @BindView(R.id.fragment_sources_btn_load)
    internal lateinit var btnLoad: Button

    @Inject
    lateinit var sourceManager: SourceContract.SourceManager

    @Inject
    lateinit var customPlaylistProvider: VideoListContract.VideoListSearch

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    /**
     * clear, not dispose, is used on it, so loading still works after release or after the view is
     * rebuilt.
     */
    private val disposables = CompositeDisposable()

    override fun onAttach(context: Context) {
        // Injected before super.onAttach so the three injected dependencies are set before
        // setupViews reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateAndBindView(inflater, container, savedInstanceState, R.layout.fragment_sources)
    }

    override fun setupViews() {
        // Read once, so a later change of source shows only when the views are set up again.
        // orEmpty shows a null address as a blank slot.
        tvCurrent.text = getString(
            R.string.sources_current,
            sourceManager.sourceType.name,
            sourceManager.customPlaylistUrl().orEmpty(),
            sourceManager.customEpgUrl().orEmpty()
        )
        // The address is read at click time and passed on as typed. Each click starts its own
        // load.
        btnLoad.setOnClickListener { load(etUrl.text.toString()) }
    }

    private fun load(url: String) {
        // The load runs on the IO scheduler and the result comes back on the UI scheduler, because
        // success builds a string and shows a toast. For example, a playlist of 120 channels gives
        // the sources_loaded text formatted with 120.
        disposables.add(customPlaylistProvider.loadPlaylist(url)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ channels ->
                MessageToaster.show(getString(R.string.sources_loaded, channels.size), MessageToaster.MessageType.INFORMATION, true, true, false, 0)
            }, { Analytics.messages().showError(it) }))
    }

    override fun goBack() = false

    override fun requestFocus() {
        etUrl.requestFocus()
    }

    /**
     * Both release and onDestroyView clear pending loads, so a late result neither toasts nor
     * reports for a page that is gone.
     */
    override fun release() {
        disposables.clear()
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
