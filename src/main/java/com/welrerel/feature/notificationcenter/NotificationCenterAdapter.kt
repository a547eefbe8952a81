/*
 * Binds a mixed list of promo zone, progress and notification items to a RecyclerView by mapping
 * each item class to a view type and each view type to a holder. Notification holders get the
 * Glide request manager and options, the adapter's subject and the swipe state. The adapter also
 * owns a themed divider decoration. updateDecorations builds it, and the attach and detach
 * callbacks add it to or remove it from the adapter's recyclerView.
 */
package com.welrerel.feature.notificationcenter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.decoration.ClassDecorationProvider
import com.welrerel.app.decoration.Divider
import com.welrerel.app.decoration.HorizontalDividerDecoration
import com.welrerel.app.decoration.SwipeRevealLayout
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.notificationcenter.holder.NotificationItemViewHolder
import com.welrerel.feature.notificationcenter.item.NotificationItem
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem
import com.welrerel.item.ProgressItem
import com.welrerel.viewholder.ProgressViewHolder
import com.welrerel.viewholder.ShimmerViewHolder
import com.welrerel.app.theme.singleColorOf

class NotificationCenterAdapter (
        private val requestOptions: RequestOptions,
        private val glide: RequestManager,
        private val swipeState: SwipeRevealLayout.ChangeState
) : BaseDiffAdapter() {

    companion object {
        private const val TYPE_PROMOTION_ZONE = 0
        private const val TYPE_PROGRESS = 1
        private const val TYPE_NOTIFICATION_ITEM = 2
    }

    /**
     * Empty until updateDecorations runs, so attaching before then adds no dividers.
     */
    private var decorations: List<RecyclerView.ItemDecoration> = emptyList()

    init {
        setEnabled(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
            = createItemViewHolder(parent, viewType)

    /**
     * Each item class returned here needs a matching branch in createItemViewHolder. Any other
     * item class throws at this point.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        when (item) {
            is PromoZoneItem -> return TYPE_PROMOTION_ZONE
            is ProgressItem -> return TYPE_PROGRESS
            is NotificationItem -> return TYPE_NOTIFICATION_ITEM
            else -> throw RuntimeException("Not support item $item")
        }

    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> {
        when (viewType) {
            // Promo zone items get a shimmer placeholder holder, not a dedicated promo holder.
            TYPE_PROMOTION_ZONE -> return ShimmerViewHolder(parent, R.layout.zonecontenttab_item_article_shimmer_small)
            TYPE_PROGRESS -> return ProgressViewHolder(parent, R.layout.share_item_loading)
            TYPE_NOTIFICATION_ITEM -> return NotificationItemViewHolder(parent, R.layout.notificationcenter_item, requestOptions, glide, subject, swipeState)
            else -> throw RuntimeException("Not support type $viewType")
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        addDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Decoration removal is skipped once isReleased is true, but the base detach still runs.
        if (!isReleased) {
            removeDecorations()
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    fun updateDecorations(context: Context, theme: ThemeConfig2?) {
        val res = context.resources
        val dividerSpaceHeight = res.getDimensionPixelSize(R.dimen.dividerSmall)
        val padding = res.getDimensionPixelSize(R.dimen.paddingNormal)

        val dividerColor = theme?.label.singleColorOf()
        val dividerCenterColor = ShadowStyles.resolveCenterColor(theme?.header)

        // The old decorations must come off before the list is replaced. Otherwise they stay on
        // the RecyclerView with no reference left to remove them.
        removeDecorations()
        // One decoration is built and limited by a ClassDecorationProvider to NotificationItem.
        // Its sizes come from the dividerSmall and paddingNormal dimensions.
        decorations = listOf(
                HorizontalDividerDecoration(
                        Divider(
                            dividerSpaceHeight,
                            padding,
                            dividerColor,
                            dividerCenterColor
                        ),
                        false,
                        ClassDecorationProvider(NotificationItem::class.java)
                )
        )
        addDecorations()
    }

    /**
     * Does nothing while recyclerView is null. Decorations set before attaching are added later by
     * onAttachedToRecyclerView.
     */
    private fun addDecorations() {
        decorations.forEach {
            recyclerView?.addItemDecoration(it)
        }
    }

    private fun removeDecorations() {
        decorations.forEach {
            recyclerView?.removeItemDecoration(it)
        }
    }
}
