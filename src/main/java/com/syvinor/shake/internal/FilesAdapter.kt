/*
 * Shows attachments in a RecyclerView, plus a button row, choosing one of four layouts by each
 * item's view type: 0 button, 1 image, 2 video, 3 other file. Click callbacks are stored through
 * the setters and handed to view holders when the holders are created. They must therefore be set
 * before the list is first laid out. Only the button callback is passed again on every bind.
 * Partial updates whose payload is an Attachment rebind just that attachment.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.Attachment

internal class FilesAdapter :
    ListAdapter<IdentifiedItem, RecyclerView.ViewHolder>(
        ChatItemDiffCallback()
    ) {

    /**
     * This and the image, video and other callbacks are passed into holders at creation. Holders
     * created before a later setter call keep the old value.
     */
    private var removeListener: ((Int) -> Unit)? = null
    private var imageListener: ((Int) -> Unit)? = null
    private var videoListener: ((Int) -> Unit)? = null
    private var otherListener: ((Int) -> Unit)? = null

    /**
     * Unlike the other callbacks, this one is read at each bind of the button row, so a later
     * setter call reaches rows that already exist.
     */
    private var buttonClickListener: (() -> Unit)? = null

    fun setButtonClickListener(listener: (() -> Unit)?) {
        buttonClickListener = listener
    }

    fun setOtherListener(listener: ((Int) -> Unit)?) {
        otherListener = listener
    }

    fun setRemoveListener(listener: ((Int) -> Unit)?) {
        removeListener = listener
    }

    fun setVideoListener(listener: ((Int) -> Unit)?) {
        videoListener = listener
    }

    fun setImageListener(listener: ((Int) -> Unit)?) {
        imageListener = listener
    }

    override fun getItemViewType(position: Int): Int {
        // The item's value serves as the view type and must be 0 to 3, or onCreateViewHolder
        // throws.
        return getItem(position).value
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            0 -> {
                // Each cast relies on onCreateViewHolder having built the holder for this same
                // type number. Each type's holder class and item class must stay paired in both
                // methods.
                val buttonHolder = holder as FilesButtonViewHolder
                buttonHolder.bind(buttonClickListener)
            }
            1 -> {
                val imageHolder = holder as FilesImageViewHolder
                val imageItem = getItem(position) as FilesImageItem
                imageHolder.bind(imageItem.attachment)
            }
            2 -> {
                val videoHolder = holder as FilesVideoViewHolder
                val videoItem = getItem(position) as FilesVideoItem
                videoHolder.bindAttachment(videoItem.attachment)
            }
            3 -> {
                val otherHolder = holder as FilesOtherViewHolder
                val otherItem = getItem(position) as FilesOtherItem
                otherHolder.bind(otherItem.attachment)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.shake_sdk_item_file_button, parent, false)
                FilesButtonViewHolder(view)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.shake_sdk_item_file_image, parent, false)
                FilesImageViewHolder(
                    view,
                    imageListener,
                    removeListener
                )
            }
            2 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.shake_sdk_item_file_video, parent, false)
                FilesVideoViewHolder(
                    view,
                    videoListener,
                    removeListener
                )
            }
            3 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.shake_sdk_item_file_other, parent, false)
                FilesOtherViewHolder(
                    view,
                    otherListener,
                    removeListener
                )
            }
            else -> {
                throw RuntimeException("Cannot recognize item type.")
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind, which the base class routes to the
        // two-argument onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            if (holder.itemViewType == 1) {
                val imageHolder = holder as FilesImageViewHolder
                // Only the first payload is read. If it is not an Attachment, or the row is the
                // button type 0, the holder is left as it is.
                val imageAttachment = payloads[0] as? Attachment
                imageAttachment?.let { attachment ->
                    imageHolder.bind(attachment)
                }
            }
            if (holder.itemViewType == 2) {
                val videoHolder = holder as FilesVideoViewHolder
                val videoAttachment = payloads[0] as? Attachment
                videoAttachment?.let { attachment ->
                    videoHolder.bindAttachment(attachment)
                }
            }
            if (holder.itemViewType == 3) {
                val otherHolder = holder as FilesOtherViewHolder
                val otherAttachment = payloads[0] as? Attachment
                otherAttachment?.let { attachment ->
                    otherHolder.bind(attachment)
                }
            }
        }
    }
}
