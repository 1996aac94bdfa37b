/*
 * Binds one media entry into a staggered-grid cell and handles taps on it. bind reloads data from
 * nodeData and lets the cell span the whole row when its parent group holds only this entry. It
 * then shows the video badges and the checkbox, works out a display size from the media's
 * dimensions and loads the uri with Glide. The checkbox listener and onClick flip the same
 * selected flag and report each change to the adapter's selectItem or deselectItem. When the
 * adapter is not selectable, onClick logs analytics and opens the detail view at this item's
 * position.
 */
package com.prirara.screenshot.item

import android.net.Uri
import android.support.v7.widget.StaggeredGridLayoutManager
import android.widget.CheckedTextView
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import com.prirara.module.screenshot.device.DeviceUtils
import com.prirara.moudle.statistics.Statistics
import com.prirara.screenshot.R
import com.prirara.screenshot.helper.IntentHelper
import com.prirara.screenshot.media.ScreenshotLoader
import com.prirara.screenshot.model.ImageInfo
import com.prirara.screenshot.adapter.ItemViewHolder
import com.prirara.screenshot.tree.GalleryEntry
import com.prirara.screenshot.view.ScaleImageView

class ImageItem : GalleryEntry<ImageInfo>() {

    override fun bind(holder: ItemViewHolder?) {

        // span becomes true only when the layout params are
        // StaggeredGridLayoutManager.LayoutParams, so with any other layout it stays false and the
        // 250dp span case below is skipped.
        var span = false
        if (parent != null) {
            // a group holding a single image lets it span the whole row
            if (parent?.children?.size == 1) {
                (holder?.itemView?.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.let {
                    it.isFullSpan = true
                    span = true
                }
            } else {
                (holder?.itemView?.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.let {
                    it.isFullSpan = false
                    span = false
                }
            }
        }

        // Reloads data from nodeData before the cast, which throws if it is not an ImageInfo.
        data = nodeData
        val data = data as ImageInfo
        val adapter = adapter?.adapter
        data.run {
            if (holder != null) {
                holder.setVisible(R.id.iv_video_play, !isImage)
                holder.setVisible(R.id.video_duration, !isImage)
                holder.setDuration(DeviceUtils.formatDuration(duration))
                holder.setVisible(R.id.iv_select_out_line, selected)
                holder.setVisible(R.id.checked_view, adapter != null && adapter.selectable)
            }

            val checkedView = holder?.getView<CheckedTextView>(R.id.checked_view)
            checkedView?.isChecked = selected
            // The listener flips the flag on the shared data object, so this checkbox and onClick
            // always see the same selection state.
            checkedView?.setOnClickListener {
                selected = !selected
                checkedView.isChecked = selected
                holder?.setVisible(R.id.iv_select_out_line, selected)
                if (selected) {
                    adapter?.selectItem(data)
                } else {
                    adapter?.deselectItem(data)
                }
            }
        }

        val imageView = holder?.getView<ScaleImageView>(R.id.item_image_view)
        val itemHeight: Int = data.height
        val itemWidth: Int = data.width
        val maxImageHeight = DeviceUtils.getScreenHeight(context)
        val minImageHeight = DeviceUtils.dpToPx(125f)
        val maxImageWidth = DeviceUtils.getScreenWidth(context)

        // Narrow media are widened to the screen width, for example on a 1080px screen a
        // 400px-wide item (below 540) gets 1080, while a 600px one keeps 600.
        var imageWidth = if (itemWidth < maxImageWidth / 2) {
            maxImageWidth
        } else {
            itemWidth
        }
        // When isImage is false the height is taken as the screen height, which lands in the
        // 500dp branch below.
        val imageHeight = if (!data.isImage) {
            maxImageHeight
        } else {
            itemHeight
        }

        /** set fix height  */
        val fixHeight = when {
            span -> {
                DeviceUtils.dpToPx(250f).also {
                    imageWidth = maxImageWidth
                }
            }
            imageHeight == maxImageHeight -> {
                DeviceUtils.dpToPx(500f)
            }
            imageHeight > maxImageHeight -> {
                DeviceUtils.dpToPx(700f)
            }
            imageHeight > maxImageHeight / 2 -> {
                DeviceUtils.dpToPx(250f)
            }
            else -> {
                if (imageHeight > DeviceUtils.dpToPx(250f)) {
                    DeviceUtils.dpToPx(250f)
                } else {
                    imageHeight
                }
            }
        }

        imageView?.scaleType = ImageView.ScaleType.CENTER_CROP
        // Heights below 125dp are raised to 125dp, so a short image still gets a cell of at least
        // that height.
        imageView?.setImageSize(imageWidth, if (fixHeight >= minImageHeight) fixHeight else minImageHeight)

        imageView?.let {
            val screenshotUri: Uri = data.uri
            Glide.with(it.context)
                    .load(screenshotUri)
                    .into(it)
        }
    }

    override fun onClick(holder: ItemViewHolder?) {
        if (holder == null) return
        val adapter = adapter?.adapter
        // With no adapter the tap still toggles selection, but the adapter?. calls below then do
        // nothing.
        if (adapter == null || adapter.selectable) {
            data?.apply {
                selected = !selected
                val checkedView = holder.getView<CheckedTextView>(R.id.checked_view)
                checkedView.isChecked = selected
                holder.setVisible(R.id.iv_select_out_line, selected)
                if (selected) {
                    adapter?.selectItem(this)
                } else {
                    adapter?.deselectItem(this)
                }
            }
        } else {
            (data as? ImageInfo)?.let {
                // Chooses the analytics events by comparing mediaType with the loader's video
                // type.
                when (it.mediaType) {
                    ScreenshotLoader.videoType -> {
                        FirebaseAnalytics.getInstance(context).logEvent("Home_video_click", null)
                        Statistics.dbLog(10010)
                    }

                    else -> {
                        FirebaseAnalytics.getInstance(context).logEvent("Home_picture_click", null)
                        Statistics.statLog(10005)
                        Statistics.dbLog(10009)
                    }
                }

                val adapterData = adapter.allItems as List<ImageInfo>
                var index = 0
                // The match is found by identity, then its position comes from indexOf, which
                // compares by equals. return@forEach ends only the current step, so the scan goes
                // on to the end, and index stays 0 when nothing matches.
                adapterData.forEach { item ->
                    if (item === it) {
                        index = adapterData.indexOf(item)
                        return@forEach
                    }
                }
                // The detail view gets the whole adapter list together with the position found
                // above.
                IntentHelper.openPhotoDetail(context, index, adapter.allItems as ArrayList<ImageInfo>)
            }
        }
    }

    /**
     * The layout resource id also serves as the view type.
     */
    override fun getViewType(): Int {
        return R.layout.item_image_layout
    }
}
