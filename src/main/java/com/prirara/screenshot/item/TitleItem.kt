package com.prirara.screenshot.item

import android.support.v7.widget.StaggeredGridLayoutManager
import android.widget.TextView
import com.prirara.screenshot.R
import com.prirara.screenshot.model.ImageBatch
import com.prirara.screenshot.adapter.ItemViewHolder
import com.prirara.screenshot.adapter.SelectableItem
import com.prirara.screenshot.helper.DateFormatter
import com.prirara.screenshot.tree.GalleryEntry
import com.prirara.screenshot.tree.ItemData
import com.prirara.screenshot.tree.util.TreeBuilder

/**
 * Header row for one ImageBatch, always spanning the full grid width.
 */
class TitleItem : ItemData<Any?>() {

    override fun loadChildren(data: Any?): MutableList<GalleryEntry<*>> {
        // Children are ImageItems built from the batch images with this header as their parent.
        return TreeBuilder.buildItems((data as ImageBatch?)?.images, ImageItem::class.java, this)
    }

    override fun getViewType(): Int {
        return R.layout.item_title
    }

    override fun bind(holder: ItemViewHolder?) {
        (holder?.itemView?.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true

        data = nodeData as SelectableItem?

        holder?.getView<TextView>(R.id.tv_data)?.let {
            // the batch timestamp counts whole local days
            val time = (data as ImageBatch).timestamp * 24L * 60L * 60L * 1000L
            // Long arithmetic avoids Int overflow: 19000 days gives 1,641,600,000,000 ms.
            // The key already holds the local day, so it is formatted in UTC.
            val title = DateFormatter.formatUtcDate(time)
            it.text = title
        }
    }
}
