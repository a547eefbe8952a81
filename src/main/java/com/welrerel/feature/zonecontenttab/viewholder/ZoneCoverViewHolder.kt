/*
 * Binds a topic cover row and then shapes it by pinned state and style options. A pinned row gets
 * rounded cover corners and a top-corner background, and an unpinned row gets square corners and a
 * stroked background. Each part is redone only when its inputs changed.
 */
package com.welrerel.feature.zonecontenttab.viewholder

import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.theme.createStrokedDrawable
import com.welrerel.app.theme.createTopCornerDrawable
import com.welrerel.app.theme.isStyleChanged
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.device.util.DimensionUtil
import com.welrerel.feature.zonecontenttab.item.TopicGroupContentItem
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class ZoneCoverViewHolder(
        parent: ViewGroup,
        layout: Int,
        coverRequestOptions: RequestOptions,
        glide: RequestManager,
        eventSubject: Subject<Any>
) : ZoneItemViewHolder<TopicGroupContentItem>(parent, layout, coverRequestOptions, glide, eventSubject) {
    /**
     * 4 dp converted to pixels once, when the holder is created.
     */
    private val cornerRadius = DimensionUtil.dpToPx(itemView.context, 4f)

    override fun setItem(item: TopicGroupContentItem) {
        // oldItem is captured before the base binding runs, so the comparisons below still see the
        // earlier item.
        val oldItem = this.item
        val newOptions = item.options

        super.setItem(item)

        if (oldItem == null || oldItem.isPinned != item.isPinned) {
            if (item.isPinned) {
                (coverView as? RoundMaskImageView)?.setRadius(cornerRadius, cornerRadius, 0f, 0f)
            } else {
                (coverView as? RoundMaskImageView)?.setRadius(0f, 0f, 0f, 0f)
            }
        }

        // The background is rebuilt on the first bind, on a pinned change, or when isStyleChanged
        // reports a difference between the old and new options.
        if (oldItem == null || oldItem.isPinned != item.isPinned || oldItem.options.isStyleChanged(newOptions)) {
            if (item.isPinned) {
                itemView.background = newOptions.createTopCornerDrawable(itemView.context)
            } else {
                itemView.background = newOptions.createStrokedDrawable(itemView.context)
            }
        }
    }
}
