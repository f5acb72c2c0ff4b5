/*
 * Shows one large image above a horizontal, focusable strip of thumbnails. GalleryAdapter reports
 * selected or clicked items back through OnSelectListener. Each report shows a progress bar and
 * starts a Picasso load into the main image; the bar is hidden again when the load succeeds or
 * fails. Focus that reaches this view is passed on to a thumbnail. requestFocusOnFirstItem sets a
 * flag that onLayout clears once the strip is shown.
 */
package com.lorranix.ngtv.widgets.gallery

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.lorranix.ngtv.widgets.multileveldrawer.recyclerview.DrawerConfig
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import ua.undernet.tv.R

class GalleryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr), GalleryAdapter.OnSelectListener {
	@BindView(R.id.gallery_view_main_image)
	lateinit var mainImageView: ImageView
	@BindView(R.id.gallery_view_recycler_view)
	lateinit var recyclerView: GalleryRecyclerView
	@BindView(R.id.gallery_view_recycler_holder)
	lateinit var recyclerViewHolder: RelativeLayout
	@BindView(R.id.gallery_view_main_download_progress)
	lateinit var mainDownloadProgressBar: ProgressBar
	@BindView(R.id.gallery_view_arrow_left)
	lateinit var arrowLeft: ImageView
	@BindView(R.id.gallery_view_arrow_right)
	lateinit var arrowRight: ImageView

	internal var adapter: GalleryAdapter
	private var needRequestFocus = false

	init {
		inflate(context, R.layout.gallery_view, this)
		isFocusable = true
		// Binding must come after inflate, because the bound views only exist once the layout has
		// been added; the lateinit fields stay unset until this runs.
		ButterKnife.bind(this)
		adapter = GalleryAdapter(this)
		recyclerView.setDrawerConfig(DrawerConfig().setExpanded(false).setOrientation(RecyclerView.HORIZONTAL).setFlingFactor(0.5f))
		recyclerView.adapter = adapter
		recyclerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
		recyclerView.setRememberLastFocus(false)
	}

	override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
		// NO_POSITION means no thumbnail has held focus yet, so focus stays on this view. A null
		// holder means the item is not laid out, and the request is skipped.
		if (gainFocus && adapter.lastFocusedPosition != RecyclerView.NO_POSITION) {
			val viewHolder = recyclerView.findViewHolderForAdapterPosition(adapter.lastFocusedPosition)
			viewHolder?.itemView?.requestFocus()
		}
	}

	override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
		super.onLayout(changed, l, t, r, b)
		// The scroll in requestFocusOnFirstItem only applies on a later layout, so the first item
		// is focused here. The flag stays set while the strip is hidden, for example with a single
		// image, so the request waits until the strip is shown.
		if (needRequestFocus)
			if (recyclerViewHolder.isShown) {
				val viewHolder = recyclerView.findViewHolderForAdapterPosition(0)
				viewHolder!!.itemView.requestFocus()
				needRequestFocus = false
			}
	}

	@OnClick(R.id.gallery_view_arrow_left)
	fun scrollLeft() {
		recyclerView.smoothScrollToPosition(adapter.previousPosition)
	}

	@OnClick(R.id.gallery_view_arrow_right)
	fun scrollRight() {
		recyclerView.smoothScrollToPosition(adapter.nextPosition)
	}

	override fun onImageSelect(position: Int, image: GalleryImage) {
		mainDownloadProgressBar.visibility = View.VISIBLE
		loadMainImage(image)
	}

	override fun onImageClick(position: Int, image: GalleryImage) {
		mainDownloadProgressBar.visibility = View.VISIBLE
		loadMainImage(image)
	}

	private fun loadMainImage(image: GalleryImage) {
		// The placeholder drawable stays in the main image until the download finishes.
		val requestCreator = Picasso.get().load(image.url).fit().centerCrop().placeholder(R.drawable.error517)
		requestCreator.into(mainImageView, object : Callback {
			override fun onSuccess() {
				mainDownloadProgressBar.visibility = View.GONE
			}

			override fun onError(e: Exception) {
				mainDownloadProgressBar.visibility = View.GONE
			}
		})
	}

	fun showErrorImage() {
		recyclerViewHolder.visibility = View.GONE
		Picasso.get().load(R.drawable.error517).fit().centerCrop().into(mainImageView)
	}

	fun setData(newData: ArrayList<GalleryImage>) {
		adapter.setData(newData)
		// Exactly one image hides the strip. Any other count, including zero, shows it.
		if (adapter.itemCount == 1) {
			recyclerViewHolder.visibility = View.GONE
		} else {
			recyclerViewHolder.visibility = View.VISIBLE
		}
	}

	fun requestFocusOnFirstItem() {
		if (adapter.itemCount > 0) {
			needRequestFocus = true
			recyclerView.scrollToPosition(0)
		}
	}

	/**
	 * Passing null to the adapter clears its items.
	 */
	fun releaseContent() {
		adapter.setData(null)
	}
}
