/*
 * Builds a real channel menu inside a Robolectric activity, with ChannelMenuInteractor and
 * ChannelMenuPresenter wired to in-memory fakes. It then checks what the drawer levels show and do
 * under clicks, focus changes and key presses. openMenu swaps the io and main-thread schedulers
 * for trampoline and resetSchedulers restores them, so streams run synchronously and idle() only
 * has to drain the main looper. Levels are read by child index: 0 categories, 1 channels, 2
 * programmes, 4 paid information.
 */
package com.lorranix.ngtv.ui.channelmenu

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lorranix.common.SchedulerProvider
import com.lorranix.ngtv.AppConfig
import com.lorranix.ngtv.common.ContentActionContract
import com.lorranix.ngtv.common.DataSourceContract
import com.lorranix.ngtv.common.MainScreenContract
import com.lorranix.ngtv.common.TimeshiftContract
import com.lorranix.ngtv.data.categories.types.AllCategory
import com.lorranix.ngtv.data.categories.types.Category
import com.lorranix.ngtv.data.categories.types.PlaylistCategory
import com.lorranix.ngtv.data.epg.Program
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.data.models.epg.response.ProgramResponse
import com.lorranix.ngtv.data.prefs.SharedPrefManager
import com.lorranix.ngtv.domain.analytics.AppAnalytics
import com.lorranix.ngtv.domain.catchup.CatchUpManager
import com.lorranix.ngtv.domain.epg.EpgHolder
import com.lorranix.ngtv.domain.playlist.ChannelsUseCase
import com.lorranix.ngtv.ui.channelmenu.category.CategoryCallback
import com.lorranix.mapper.TariffInfo
import com.lorranix.ngtv.ui.channelmenu.model.CompareTariffView
import com.lorranix.ngtv.ui.channelmenu.model.InfoPaidContentView
import com.lorranix.ngtv.ui.homemenu.settings.SettingsContract
import com.lorranix.ngtv.widgets.multileveldrawer.MultiLevelNavigationDrawer
import com.lorranix.util.time.TimeUtils
import com.lorranix.ngtv.widgets.multileveldrawer.view.ExpandableListDrawer
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ua.undernet.tv.R

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChannelMenuTest {

    /**
     * All lists every channel, and News lists only the two channels that carry it as their
     * category.
     */
    private val all = AllCategory("All")
    private val news = PlaylistCategory(3, "News", null, null)
    private val one = channel(1, "One", news)
    private val two = channel(2, "Two", news)
    private val music = channel(3, "Music", null)
    /**
     * This is the only paid channel, and picking it must open paid information instead of playing.
     */
    private val paid = channel(4, "Cinema", null).apply { isPaid = true }

    /**
     * All is both the current category and the first key, and One is the current channel.
     * linkedMapOf keeps All before News, which is why category row 1 is News in the tests.
     */
    private val channelList = FakeChannelList(
        linkedMapOf<Category, List<ChannelItem>>(all to listOf(one, two, music, paid), news to listOf(one, two)), all, one
    )
    /**
     * Whole seconds, the unit the programme times are written in below.
     */
    private val now = System.currentTimeMillis() / 1000
    /**
     * The programmes are out of time order. Programme 10 ended a minute ago, 11 runs from now-60
     * to now+60, and 12 starts one second after 11 ends. Once sorted, 11, the one on air, is
     * second.
     */
    private val programs = listOf(program(12, now + 61, now + 120), program(10, now - 120, now - 61), program(11, now - 60, now + 60))

    private lateinit var activity: Activity
    private lateinit var drawer: MultiLevelNavigationDrawer
    private lateinit var menu: ChannelMenuPresenter

    @Before
    fun openMenu() {
        // Trampoline runs scheduled work on the calling thread at once, so the fakes' just()
        // values reach the views before open() returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        drawer = MultiLevelNavigationDrawer(activity)
        activity.setContentView(drawer)
        val analytics = AppAnalytics(activity, SharedPrefManager.getInstance(activity), "user", AppConfig(false, false, false, false))
        val interactor = ChannelMenuInteractor(channelList, FakeEpg(programs), FakeTimeshift(), null as CatchUpManager?,
            EpgHolder(SchedulerProvider()), SchedulerProvider(), analytics)
        menu = ChannelMenuPresenter(interactor, FakeContentActions(), FakeSettings(), SchedulerProvider(), analytics)
        // The drawer is handed over before open(), which fills the levels of that drawer.
        menu.setDrawer(drawer)
        menu.open()
        // Runs the main-looper tasks posted during opening before any test inspects the views.
        idle()
    }

    @After
    fun resetSchedulers() {
        // The plugin handlers are global, so they are reset after each test to keep them from
        // reaching other test classes.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun theMenuOpensOnTheChannelsOfTheCurrentCategory() {
        assertTrue(menu.isOpened)
        // The levels container holds five children from the start, whether or not each level is
        // opened.
        assertEquals(5, levels().childCount)
        assertFalse(level(0).isOpened)
        assertTrue(level(1).isOpened)
        assertFalse(level(2).isOpened)
        // All four channels of All are listed, the paid one included.
        assertEquals(4, list(1).adapter!!.itemCount)
        assertEquals("All", drawer.findViewById<TextView>(R.id.multi_level_drawer_title).text.toString())
        // FakeSettings emits true for showing the current programme, and the presenter passes it
        // into this value, which is read through the ChannelAdapter class rather than an instance.
        assertEquals(true, com.lorranix.ngtv.ui.channelmenu.channel.ChannelAdapter.showCurrentProgramChanges.value)
    }

    @Test
    fun categoryThenChannelThenItsProgrammes() {
        // Clicking the title opens the category level.
        drawer.findViewById<View>(R.id.multi_level_drawer_title).performClick()
        idle()
        assertTrue(level(0).isOpened)

        // Focusing a category row is enough to switch the channel list without a click. Row 1 is
        // News, so its two channels and the title News follow.
        row(0, 1).requestFocus()
        idle()
        assertEquals(2, list(1).adapter!!.itemCount)
        assertEquals("News", drawer.findViewById<TextView>(R.id.multi_level_drawer_title).text.toString())

        row(1, 1).requestFocus()
        // The key goes to row 1 of News, the channel Two, and opens the programme level for it.
        row(1, 1).dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        idle()
        assertTrue(level(2).isOpened)
        // a header for each day (one, unless the programmes run over midnight), then the three
        // programmes; the one on air (the second) is selected
        val days = programs.sortedBy { it.startAtMillis }.map { TimeUtils.getDate(it.startAtMillis) }
        // Worked example: if all three programmes fall on one date, there is 1 header plus 3 rows,
        // 4 in all. If they run over midnight, there are 2 headers and 5 rows.
        assertEquals(3 + days.distinct().size, list(2).adapter!!.itemCount)
        // The selected index counts the headers up to the on-air programme plus the rows before
        // it. With one date, the header is at 0, programme 10 at 1 and programme 11 at 2, so 1 + 1
        // = 2.
        assertEquals(1 + days.take(2).distinct().size, level(2).selectorManager.selectedPosition)
    }

    @Test
    fun choosingAChannelPlaysItAndChoosingItAgainClosesTheMenu() {
        // Position 2 in All is Music.
        row(1, 2).performClick()
        assertEquals(listOf(music), channelList.played)

        // A second click on the channel just chosen plays it again and also closes the drawer.
        row(1, 2).performClick()
        assertEquals(listOf(music, music), channelList.played)
        assertFalse(drawer.isOpen)
    }

    @Test
    fun aPaidChannelOpensThePaidInfoInsteadOfPlaying() {
        // Position 3 in All is the paid channel Cinema.
        row(1, 3).performClick()
        idle()

        val paidInfo = levels().getChildAt(4) as InfoPaidContentView
        assertTrue(paidInfo.isOpened)
        // The progress view is visible while the tariff comparison has not yet been shown.
        assertEquals(View.VISIBLE, paidInfo.findViewById<View>(R.id.compare_tariff_progress).visibility)
        assertTrue(channelList.played.isEmpty())

        // the comparison arrives: Subscribe takes the focus
        val tariff = TariffInfo(1, "Base", 0f, "UAH", 1, "", 0)
        // Calls showInfo directly, with one tariff on both sides of the pair, in the way a loaded
        // comparison would arrive.
        paidInfo.findViewById<CompareTariffView>(R.id.view_compare_tariff).showInfo(paid, tariff to tariff, null)
        assertTrue(paidInfo.findViewById<View>(R.id.compare_tariff_go_to_payment).isFocused)
    }

    @Test
    fun aLevelKeepsTheMarginOfTheLayoutParamsItIsBuiltWith() {
        // Only leftMargin is set, and the built level must report that 24 back as its marginStart.
        val params = FrameLayout.LayoutParams(100, 100).apply { leftMargin = 24 }
        val level = ExpandableListDrawer.Builder<Category>(activity).setLayoutParams(params).setAdapter(CategoryCallback()).build()
        assertEquals(24, (level.layoutParams as ViewGroup.MarginLayoutParams).marginStart)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun levels() = drawer.findViewById<ViewGroup>(R.id.multi_level_drawer_levels)

    /**
     * The cast is unchecked. Only the levels read through this helper in the tests are
     * ExpandableListDrawer views.
     */
    @Suppress("UNCHECKED_CAST")
    private fun level(index: Int) = levels().getChildAt(index) as ExpandableListDrawer<Any>

    private fun list(index: Int) = level(index).findViewById<RecyclerView>(R.id.rw_expandable)

    /**
     * Throws a NullPointerException when no view holder is bound at that position.
     */
    private fun row(level: Int, position: Int): View = list(level).findViewHolderForAdapterPosition(position)!!.itemView

    private fun channel(id: Int, name: String, category: PlaylistCategory?) =
        ChannelItem.ChannelFactory.create(id, name, null, null, null, category, "http://tv/$id", 0, id, "hls").apply { number = id }

    private fun program(id: Int, startAt: Long, stopAt: Long) =
        Gson().fromJson("""{"id":$id,"title":"P$id","start_at":$startAt,"stop_at":$stopAt}""", Program::class.java)

    /**
     * Each stream emits one fixed value, except observeState, which never emits. The only side
     * effect is in selectChannel, which appends every chosen channel to played in call order.
     */
    private class FakeChannelList(
        private val channels: Map<Category, List<ChannelItem>>,
        private val category: Category,
        private val current: ChannelItem
    ) : MainScreenContract.ChannelListView {
        val played = mutableListOf<ChannelItem>()

        override fun observeCategories(): Flowable<List<Category>> = Flowable.just(channels.keys.toList())
        // getValue throws for a missing key, but here the key is always the fixed current
        // category.
        override fun observeChannelList(): Flowable<List<ChannelItem>> = Flowable.just(channels.getValue(category))
        override fun observeCategory(): Flowable<Category> = Flowable.just(category)
        override fun observeChannels(): Flowable<ChannelItem> = Flowable.just(current)
        override fun getChannelsFor(category: Category) = ArrayList(channels.getValue(category))
        override fun selectChannel(channel: ChannelItem) {
            played += channel
        }
        override fun observeSortedChannels(): Observable<ArrayList<ChannelItem>> = Observable.just(ArrayList(channels.getValue(category)))
        override fun observeState(): Flowable<ChannelsUseCase.ChannelsResult> = Flowable.never()
        override fun observeEmpty(): Flowable<Boolean> = Flowable.just(false)
        override fun getChannel(visibleIndex: Int): ChannelItem? = null
        override fun selectCategory(category: Category) = Unit
        override fun changeChannel(channel: ChannelItem) = Unit
        override fun setAspectRatio(aspectRatio: Int) = Unit
        override fun setBlocked(blocked: Boolean) = Unit
        override fun setFavorite(favorite: Boolean) = Unit
        override fun refresh() = Unit
        override fun clear() = Unit
    }

    private class FakeEpg(private val programs: List<Program>) : DataSourceContract.VideoPlayback {
        /**
         * Every channel gets the same programme list. The ranged query is answered with a
         * ProgramResponse built with no arguments.
         */
        override fun getFullEpgForChannel(channel: ChannelItem): Single<ProgramResponse> = Single.just(ProgramResponse(programs))
        override fun getPrograms(channelId: Int, from: Int, to: Int): Single<ProgramResponse> = Single.just(ProgramResponse())
        override fun updateEpg() = Unit
        override fun release() = Unit
        override fun initialize() = Unit
    }

    /**
     * Reports no programme playing and no catch-up anywhere, and its request streams never emit.
     */
    private class FakeTimeshift : TimeshiftContract.Interactor {
        override fun getPlayingProgram(channelItem: ChannelItem): Program? = null
        override fun setPlayingProgram(channelItem: ChannelItem, program: Program) = Unit
        override fun resetPlayingProgram() = Unit
        override fun getRequestedPlaybackTelecast(): Flowable<Program> = Flowable.never()
        override fun requestPlaybackTelecast(program: Program) = Unit
        override fun requestPlaybackProgram(playProgramRequest: TimeshiftContract.PlayProgramRequest) = Unit
        override fun getRequestPlaybackProgram(): Flowable<TimeshiftContract.PlayProgramRequest> = Flowable.never()
        override fun hasCatchUp(program: Program): Single<Boolean> = Single.just(false)
        override fun hasCatchUp(channelId: Int, programId: Int): Single<Boolean> = Single.just(false)
        override fun getSourceForPlaying(channelItem: ChannelItem, timestamp: Long): Single<String> = Single.never()
    }

    /**
     * Only the show-current-programme setting emits, once, with true.
     */
    private class FakeSettings : SettingsContract.SettingsInteractor {
        override fun observeShowCurrentProgram(): Observable<Boolean> = Observable.just(true)
        override fun observeAutoStart(): Observable<Boolean> = Observable.never()
        override fun observeFullScreen(): Observable<Boolean> = Observable.never()
        override fun observeDebugMode(): Observable<Boolean> = Observable.never()
        override fun observeLitePlayer(): Observable<Boolean> = Observable.never()
        override fun setAutoStart(enabled: Boolean) = Unit
        override fun setShowCurrentProgram(enabled: Boolean) = Unit
        override fun setFullScreen(enabled: Boolean) = Unit
        override fun setDebugMode(enabled: Boolean) = Unit
        override fun setLitePlayer(enabled: Boolean) = Unit
        override fun resetToDefault() = Unit
    }

    /**
     * Play, block and unblock requests are all granted at once, and play is never locked.
     */
    private class FakeContentActions : ContentActionContract.ContentActions {
        override fun observePassword(): Observable<String> = Observable.never()
        override fun isPlayLocked() = false
        override fun checkPassword(password: String) = false
        override fun matches(password: String, oldPassword: String) = false
        override fun close() = Unit
        override fun requestPlay(channel: ChannelItem): Single<Boolean> = Single.just(true)
        override fun requestUnblock(channel: ChannelItem): Single<Boolean> = Single.just(true)
        override fun observePlayLocked(): Observable<Boolean> = Observable.never()
        override fun requestBlock(channel: ChannelItem): Single<Boolean> = Single.just(true)
        override fun reset() = Unit
        override fun setPassword(password: String) = Unit
        override fun bind(activity: Activity) = Unit
        override fun performAction(action: ContentActionContract.ContentActions.RequestType, text: String, activated: Boolean) = Unit
    }
}
