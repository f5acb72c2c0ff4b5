/*
 * Binds channel items to rows of a D-pad driven channel selector list. The adapter creates one
 * holder per inflated row and gives each holder the parental control contract, which setItem
 * checks to decide whether to hide a blocked channel's name. Each holder switches between default,
 * focused and selected looks by toggling two background views and the name's selected state. It
 * loads the logo with Picasso and falls back to one placeholder drawable cached in the companion
 * object.
 */
package com.lorranix.ngtv.ui.selector

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import com.lorranix.ngtv.AppResourceIds
import com.lorranix.ngtv.common.ContentActionContract
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.widgets.dpadrecyclerview.BaseDpadAdapter
import com.lorranix.ngtv.widgets.dpadrecyclerview.BaseDpadViewHolder
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import ua.undernet.tv.R

class SelectorChannelAdapter(private val parentalControlManager: ContentActionContract.ContentActions) :
    BaseDpadAdapter<ChannelItem, SelectorChannelAdapter.SelectorChannelViewHolder>() {

    /**
     * Views are looked up once here, so rebinding only changes their contents.
     */
    class SelectorChannelViewHolder(itemView: View, private val parentalControlManager: ContentActionContract.ContentActions) :
        BaseDpadViewHolder<ChannelItem>(itemView) {

        var bgFocused: View = itemView.findViewById(AppResourceIds.ViewIdGroup.bg_selector_item_focused)
        var bgSelected: View = itemView.findViewById(AppResourceIds.ViewIdGroup.bg_selector_item_selected)
        var tvKeyCodeChannel: TextView = itemView.findViewById(AppResourceIds.ViewIdGroup.item_selector_tv_channel_number)
        var ivLogo: AppCompatImageView = itemView.findViewById(AppResourceIds.ViewIdGroup.item_selector_iv_channel_logo)
        var tvNameChannel: TextView = itemView.findViewById(AppResourceIds.ViewIdGroup.item_selector_tv_channel_name)
        var ivBlocked: ImageView = itemView.findViewById(AppResourceIds.ViewIdGroup.item_selector_iv_blocked_channel_fg)
        var ivFavorite: AppCompatImageView = itemView.findViewById(AppResourceIds.ViewIdGroup.item_channel_iv_favorite)
        var ivPaid: ImageView = itemView.findViewById(AppResourceIds.ViewIdGroup.item_selector_channel_iv_paid)

        override fun applyDefaultStyle() {
            bgFocused.visibility = View.INVISIBLE
            bgSelected.visibility = View.INVISIBLE
            tvNameChannel.isSelected = false
        }

        /**
         * Only the focused style marks the name as selected; the default and selected styles clear
         * it.
         */
        override fun applyFocusedStyle() {
            bgSelected.visibility = View.INVISIBLE
            bgFocused.visibility = View.VISIBLE
            tvNameChannel.isSelected = true
        }

        override fun applySelectedStyle() {
            bgSelected.visibility = View.VISIBLE
            bgFocused.visibility = View.INVISIBLE
            tvNameChannel.isSelected = false
        }

        /**
         * Every field is rewritten on each bind, because a recycled holder still shows the
         * previous channel.
         */
        override fun setItem(item: ChannelItem) {

            tvNameChannel.text = item.name
            tvKeyCodeChannel.text = "${item.number}"

            // The name is masked only while play is locked, but the blocked icon below follows
            // isBlocked alone, so a blocked channel keeps its icon even when unlocked.
            if (item.isBlocked && parentalControlManager.isPlayLocked()) {
                tvNameChannel.text = tvNameChannel.resources.getString(R.string.blocked_channel)
            }

            ivBlocked.visibility = if (item.isBlocked) View.VISIBLE else View.GONE
            ivFavorite.visibility = if (item.isFavorite) View.VISIBLE else View.GONE
            ivPaid.visibility = if (item.isPaid) View.VISIBLE else View.GONE

            // Only the selected case is restyled here; in other cases the holder's current style
            // is left unchanged.
            if (isItemSelected()) {
                applySelectedStyle()
            }

            val url = item.logoUrl
            // A null or blank URL shows the shared placeholder at once, and the logo still loading
            // for the channel this holder showed before is cancelled so it cannot land over it.
            if (!url.isNullOrBlank()) {
                Picasso.get()
                    .load(url)
                    .into(ivLogo, object : Callback {
                        override fun onSuccess() {}
                        // A failed load puts the placeholder in the view; a successful one needs
                        // no extra work.
                        override fun onError(e: Exception) {
                            setDefaultChannelLogo(this@SelectorChannelViewHolder)
                        }
                    })
            } else {
                Picasso.get().cancelRequest(ivLogo)
                setDefaultChannelLogo(this)
            }
        }
    }

    companion object {
        /**
         * The companion object holds this, so all adapter instances share it, and it stays null
         * until the first holder needs a placeholder.
         */
        private var placeHolderDrawable: Drawable? = null
        private fun setDefaultChannelLogo(selectorChannelViewHolder: SelectorChannelViewHolder) {

            if (placeHolderDrawable == null) {
                // The application context is used below so that the long-lived cached drawable
                // does not keep a reference to the activity this view belongs to.
                val context = selectorChannelViewHolder.ivLogo.context
                // The placeholder is loaded once and shared by all holders
                placeHolderDrawable =
                    AppCompatResources.getDrawable(
                        context.applicationContext,
                        R.drawable.ic_tv_rotated
                    )
            }

            selectorChannelViewHolder.ivLogo.setImageDrawable(placeHolderDrawable)
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; parent is still passed
     * so the row's layout params are resolved.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectorChannelViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_channel_of_selector, parent, false)
        return SelectorChannelViewHolder(view, parentalControlManager)
    }
}
