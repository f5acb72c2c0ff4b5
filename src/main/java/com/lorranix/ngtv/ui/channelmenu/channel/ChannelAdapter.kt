/*
 * Binds channel rows for the channel level of the drawer. Whether collapsed rows show the
 * programme line comes from the shared showCurrentProgramChanges subject: the adapter subscribes
 * while attached to a RecyclerView, and each value rebinds every row. The on-air programme comes
 * from the AdapterCallback and the blocked-name rule from the parental control actions, both asked
 * at each bind rather than stored.
 */
package com.lorranix.ngtv.ui.channelmenu.channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorranix.ngtv.common.ContentActionContract
import com.lorranix.ngtv.data.epg.Program
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.widgets.multileveldrawer.adapter.AdapterItemFactory
import com.lorranix.ngtv.widgets.multileveldrawer.adapter.DrawerAdapter
import com.squareup.picasso.Picasso
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import ua.undernet.tv.R

/**
 * Rows of the channel level: number, logo, name, marks for favourite, blocked and paid channels,
 * and the programme on air, shown on an expanded row or on every row while the "show current
 * programme" setting is on.
 */
class ChannelAdapter(
    private val adapterCallback: AdapterCallback,
    private val parentalControlManager: ContentActionContract.ContentActions
) : DrawerAdapter<ChannelItem>() {

    /**
     * Gives the programme on air on a channel, null when none is known.
     */
    fun interface AdapterCallback {
        fun currentProgram(channel: ChannelItem): Program?
    }

    /**
     * Copy of the latest setting; the subject hands its current value on subscribe, so this is set
     * as soon as the adapter attaches.
     */
    private var showCurrentProgram = false
    private var settingDisposable: Disposable? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // One subscription per attach, dropped on detach, so the static subject keeps no reference
        // to a detached adapter.
        settingDisposable = showCurrentProgramChanges.subscribe { show ->
            showCurrentProgram = show
            // Every row is rebound, since the setting affects collapsed rows; a non-null payload
            // lets RecyclerView update the existing holders in place.
            notifyItemRangeChanged(0, itemCount, AdapterItemFactory())
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Cleared so a later detach finds nothing left to dispose.
        settingDisposable?.dispose()
        settingDisposable = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<ChannelItem> =
        ChannelHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_channel_menu_channel, parent, false))

    private inner class ChannelHolder(itemView: View) : ItemHolder<ChannelItem>(itemView) {
        private val number: TextView = itemView.findViewById(R.id.item_channel_menu_number)
        private val logo: ImageView = itemView.findViewById(R.id.item_channel_menu_logo)
        private val name: TextView = itemView.findViewById(R.id.item_channel_menu_name)
        private val program: TextView = itemView.findViewById(R.id.item_channel_menu_program)
        private val favorite: View = itemView.findViewById(R.id.item_channel_menu_favorite)
        private val blocked: View = itemView.findViewById(R.id.item_channel_menu_blocked)
        private val paid: View = itemView.findViewById(R.id.item_channel_menu_paid)

        override fun bind(item: ChannelItem, expanded: Boolean) {
            // The template makes a string of the number, so setText never gets a bare Int, which
            // it would read as a string resource id.
            number.text = "${item.number}"
            // A blocked channel's name stays hidden while parental control is busy.
            name.text = if (item.isBlocked && parentalControlManager.isPlayLocked) {
                name.resources.getString(R.string.channel_menu_blocked_channel)
            } else item.name
            favorite.visibility = if (item.isFavorite) View.VISIBLE else View.GONE
            blocked.visibility = if (item.isBlocked) View.VISIBLE else View.GONE
            paid.visibility = if (item.isPaid) View.VISIBLE else View.GONE

            // The callback is asked only when the line can show: a collapsed row with the setting
            // off skips the lookup and hides the line.
            val current = if (expanded || showCurrentProgram) adapterCallback.currentProgram(item) else null
            // A null programme sets null text, and the next line hides the view.
            program.text = current?.fullName
            program.visibility = if (current != null) View.VISIBLE else View.GONE

            val url = item.logoUrl
            // A null or blank URL sets the default icon without a Picasso request; placeholder and
            // error use the same icon, so a slow or failed load looks like a channel with no logo.
            if (url.isNullOrBlank()) {
                logo.setImageResource(R.drawable.ic_tv_rotated)
            } else {
                Picasso.get().load(url).placeholder(R.drawable.ic_tv_rotated).error(R.drawable.ic_tv_rotated).into(logo)
            }
        }
    }

    /**
     * Static, so every ChannelAdapter shares one setting; calling onNext on the subject changes it
     * for all attached adapters.
     */
    companion object {
        /**
         * The "show current programme" setting, kept for adapters made later.
         */
        @JvmField
        val showCurrentProgramChanges: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    }
}
