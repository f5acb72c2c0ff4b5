package com.lorranix.ngtv.widgets.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import ua.undernet.tv.R

class GalleryAdapter internal constructor(private val mListener: OnSelectListener) : RecyclerView.Adapter<GalleryAdapter.ViewHolder>() {

    interface OnSelectListener {

        /**
         * Этот метод будет вызван когда пользователь выбирает картинку в рецикл вью
         *
         * @param position - номер картинки в галерее
         * @param image - GalleryImage - по сути это ссылка на картинку, можно вызывать её параметр url
         */
        fun onImageSelect(position: Int, image: GalleryImage)

        /**
         * Этот метод будет вызван когда пользователь кликает на картинку (rc, D-pad center && enter)
         *
         * @param position - номер картинки в галерее
         * @param image - GalleryImage - по сути это ссылка на картинку, можно вызывать её параметр url
         */
        fun onImageClick(position: Int, image: GalleryImage)
    }

    private var data: ArrayList<GalleryImage> = ArrayList()

    internal var lastFocusedPosition: Int = -1
        private set

    /**
     * получает позицию следующей картинки в адаптере
     *
     *
     * Может не сработать, если дёрнуть его когда в адаптере 0 элементов!
     *
     * @return - позиция (int) следующей картинки
     */
    internal val nextPosition: Int
        get() {
            // Clamps at the last index, e.g. with 5 items and lastFocusedPosition 4 this stays 4.
            // With no items, -1 + 1 > -1 holds, so it returns -1.
            return if (lastFocusedPosition + 1 > itemCount - 1) lastFocusedPosition else lastFocusedPosition + 1
        }

    /**
     * Получение позиции предыдущей картинки
     *
     * @return - позиция (int) предыдущей картинки
     */
    internal val previousPosition: Int
        get() {
            // Clamps at 0, e.g. 0 stays 0; with nothing focused it is 0 too.
            return if (lastFocusedPosition - 1 >= 0) lastFocusedPosition - 1 else 0
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.gallery_view_item, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val callback = object : Callback {
            // The spinner is hidden on both success and error, so it never stays after a failed
            // load.
            override fun onSuccess() {
                holder.progressBarDownload.visibility = View.GONE
            }

            override fun onError(e: Exception) {
                holder.progressBarDownload.visibility = View.GONE
            }
        }

        Picasso.get()
            .load(data[position].url)
            .placeholder(R.drawable.error176)
            .fit()
            .into(holder.im_view, callback)

        holder.rootView.onFocusChangeListener = View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
            if (!hasFocus) {
                view.alpha = darkAlpha
                view.findViewById<View>(R.id.item_gallery_outline_focus).visibility = View.INVISIBLE
            } else {
                // Stored so nextPosition and previousPosition step from the focused item. position
                // is the one captured when this holder was bound.
                lastFocusedPosition = position
                view.alpha = brightAlpha
                view.findViewById<View>(R.id.item_gallery_outline_focus).visibility = View.VISIBLE
                mListener.onImageSelect(position, data[position])
            }
        }

        holder.rootView.setOnClickListener { view: View ->
            view.alpha = brightAlpha
            view.findViewById<View>(R.id.item_gallery_outline_focus).visibility = View.VISIBLE
            mListener.onImageClick(position, data[position])
        }
    }

    /**
     * Holders are reused, so the spinner and outline go back to their unloaded, unfocused state.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        holder.progressBarDownload.visibility = View.VISIBLE
        holder.outline.visibility = View.INVISIBLE
        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Установка галереи.
     * конструкция галереи [ "url/to/image", "url/to/image2" ..... ], где "url/to/image" просто строка
     *
     * @param newData - arrayList с url для загрузки в рецикл вью
     */
    fun setData(newData: ArrayList<GalleryImage>?) {
        if (newData != null) {
            // Keeps the caller's list itself, so later changes to that list show up here.
            data = newData
            notifyDataSetChanged()
            // A single image is reported as selected at once, without waiting for a focus change.
            if (data.size == 1)
                mListener.onImageSelect(0, data[0])
        } else {
            // Empties the list last passed to setData, since data refers to it.
            data.clear()
            notifyDataSetChanged()
            lastFocusedPosition = -1
        }
    }

    class ViewHolder(internal var rootView: View) :
        RecyclerView.ViewHolder(rootView) {
        internal var im_view: ImageView = rootView.findViewById(R.id.im_view)
        internal var progressBarDownload: ProgressBar = rootView.findViewById(R.id.download_progressBar)
        internal var outline: View = rootView.findViewById(R.id.item_gallery_outline_focus)

        init {
            // Every item starts dimmed. Focus or click brightens it.
            rootView.alpha = darkAlpha
        }
    }

    companion object {
        private var darkAlpha: Float = 0.3f
        private var brightAlpha: Float = 1f
    }
}
