/*
 * Lists devices with at most one row opened, tracked by expandedPosition. Opening or closing a row
 * rebinds the rows affected. The row's buttons report comment saves and unbinds to the
 * DeviceActionListener; in DevicesFragment that reloads the list and calls setDevices again.
 */
package com.lorranix.ngtv.ui.homemenu.devicelist

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorranix.mapper.Device
import ua.undernet.tv.R

/**
 * The account's devices. A row shows the device's number and marks this device (with its model);
 * a click opens the row's comment and its edit, save and unbind buttons, which take the focus, and
 * closes any other.
 */
class DeviceExpandAdapter(
    private val listener: DeviceActionListener
) : RecyclerView.Adapter<DeviceExpandAdapter.ExpandedViewHolder>() {

    /**
     * Gets the Device as it was when the row was bound, and the comment text as typed, which is
     * empty when the field has none.
     */
    interface DeviceActionListener {
        fun onSaveComment(device: Device, comment: String)

        fun onUnbind(device: Device)
    }

    private val devices = ArrayList<Device>()
    private var expandedPosition = RecyclerView.NO_POSITION

    /**
     * The list is copied into the adapter's own ArrayList and any opened row is closed, since its
     * position may now point at another device.
     */
    fun setDevices(list: List<Device>) {
        devices.clear()
        devices.addAll(list)
        expandedPosition = RecyclerView.NO_POSITION
        notifyDataSetChanged()
    }

    override fun getItemCount() = devices.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ExpandedViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_device_expand, parent, false))

    override fun onBindViewHolder(holder: ExpandedViewHolder, position: Int) {
        val device = devices[position]
        val expanded = position == expandedPosition
        holder.model().apply {
            // Build.MODEL is this device's model, so it is shown only on the row marked current.
            text = Build.MODEL
            visibility = if (device.isCurrent) View.VISIBLE else View.GONE
        }
        holder.uniq().text = device.uniq
        holder.currentDevice().visibility = if (device.isCurrent) View.VISIBLE else View.GONE
        holder.commentInput().apply {
            setText(device.comment)
            // Every bind starts read-only with save hidden, so a rebind ends an edit in progress
            // and shows the bound comment again.
            isEnabled = false
            visibility = if (expanded) View.VISIBLE else View.GONE
        }
        holder.editComment().visibility = if (expanded) View.VISIBLE else View.GONE
        holder.saveComment().visibility = View.GONE
        holder.unbind().visibility = if (expanded) View.VISIBLE else View.GONE
        // An opened row hands the focus to its buttons, so the remote reaches them.
        if (expanded && holder.itemView.isFocused) holder.editComment().requestFocus()
        holder.itemView.isFocusable = !expanded

        holder.itemView.setOnClickListener {
            // adapterPosition gives the row's current place rather than the one it was bound at.
            // NO_POSITION means the row has no place in the data right now, and the click is
            // dropped.
            val at = holder.adapterPosition
            if (at == RecyclerView.NO_POSITION) return@setOnClickListener
            val previous = expandedPosition
            // A click toggles. With row 2 open, clicking row 5 opens it and rebinds rows 2 and 5;
            // clicking row 5 again sets NO_POSITION and rebinds row 5.
            expandedPosition = if (at == expandedPosition) RecyclerView.NO_POSITION else at
            if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
            notifyItemChanged(at)
        }
        holder.editComment().setOnClickListener {
            holder.commentInput().isEnabled = true
            holder.commentInput().requestFocus()
            holder.editComment().visibility = View.GONE
            holder.saveComment().visibility = View.VISIBLE
        }
        holder.saveComment().setOnClickListener {
            listener.onSaveComment(device, holder.commentInput().text?.toString().orEmpty())
        }
        holder.unbind().setOnClickListener { listener.onUnbind(device) }
    }

    class ExpandedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val model = ModelViewFinder(this)
        val uniq = UniqueViewFinder(this)
        val currentDevice = CurrentDeviceViewFinder(this)
        val commentInput = CommentInputFinder(this)
        val editComment = EditCommentButtonFinder(this)
        val saveComment = SaveCommentButtonFinder(this)
        val unbind = UnbindButtonFinder(this)
    }
}
