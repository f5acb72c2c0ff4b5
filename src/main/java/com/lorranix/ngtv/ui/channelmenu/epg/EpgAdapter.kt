/*
 * Binds the programme level of the drawer from EpgListItem rows, choosing a header or a programme
 * view type from each item's isHeader flag. Rows loaded later are appended with addItems, which
 * notifies only the inserted range, so the rows already shown are not rebound. The expanded row
 * additionally shows its end time.
 */
package com.lorranix.ngtv.ui.channelmenu.epg

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorranix.ngtv.ui.channelmenu.epg.mapper.EpgListItem
import com.lorranix.ngtv.widgets.multileveldrawer.adapter.DrawerAdapter
import com.lorranix.util.time.TimeUtils
import ua.undernet.tv.R

/**
 * Rows of the programme level: day headers, which take no focus, and programmes with their start
 * time, a mark when they can be played from the archive and, expanded, their end time.
 */
class EpgAdapter : DrawerAdapter<EpgListItem>() {

    fun addItems(more: List<EpgListItem>) {
        // The start index is taken before adding: 40 rows plus 12 new ones notifies positions 40
        // to 51.
        val start = items.size
        items.addAll(more)
        notifyItemRangeInserted(start, more.size)
    }

    /**
     * The type comes from the item, so a header and a programme never share a recycled holder.
     */
    override fun getItemViewType(position: Int): Int = if (items[position].isHeader) HEADER else PROGRAM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<EpgListItem> {
        val inflater = LayoutInflater.from(parent.context)
        // Any type other than HEADER gets the programme layout.
        return if (viewType == HEADER) {
            HeaderHolder(inflater.inflate(R.layout.item_channel_menu_epg_header, parent, false))
        } else {
            ProgramHolder(inflater.inflate(R.layout.item_channel_menu_epg_program, parent, false))
        }
    }

    private class HeaderHolder(itemView: View) : ItemHolder<EpgListItem>(itemView) {
        private val title: TextView = itemView.findViewById(R.id.item_channel_menu_epg_day)

        init {
            // Set once per holder, so focus moving through the list passes over each day header to
            // the next programme.
            itemView.isFocusable = false
        }

        override fun bind(item: EpgListItem, expanded: Boolean) {
            // Returns without binding when headerEpg is null, leaving the text from the holder's
            // previous bind.
            val header = item.headerEpg ?: return
            title.text = "${header.dayOfWeek}, ${header.date}"
        }
    }

    private class ProgramHolder(itemView: View) : ItemHolder<EpgListItem>(itemView) {
        private val time: TextView = itemView.findViewById(R.id.item_channel_menu_epg_time)
        private val title: TextView = itemView.findViewById(R.id.item_channel_menu_epg_title)
        private val end: TextView = itemView.findViewById(R.id.item_channel_menu_epg_end)
        private val catchUp: View = itemView.findViewById(R.id.item_channel_menu_epg_catch_up)

        override fun bind(item: EpgListItem, expanded: Boolean) {
            // Likewise a row without a programme keeps its previous texts.
            val program = item.program ?: return
            val context = itemView.context
            time.text = TimeUtils.getLocalizedTimeStringShort(program.startAtMillis, context)
            title.text = program.fullName
            // The end text is always set but shown only on the expanded row.
            end.text = context.getString(R.string.channel_menu_program_end, TimeUtils.getLocalizedTimeStringShort(program.stopAtMillis, context))
            end.visibility = if (expanded) View.VISIBLE else View.GONE
            // Whether a row can be replayed is decided by the item, not by this holder.
            catchUp.visibility = if (item.hasCatchUp()) View.VISIBLE else View.GONE
            // The programme on air stands out from the rest of the day.
            title.isActivated = program.isCurrent
        }
    }

    private companion object {
        /**
         * The two values only need to differ from each other.
         */
        const val HEADER = 1
        const val PROGRAM = 2
    }
}
