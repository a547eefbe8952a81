/*
 * Lays the featured publishers out as a grid of nested LinearLayouts built in code: one horizontal
 * row per chunk of columns, and one vertical cell of logo and name per publisher. The views are
 * rebuilt only when the publisher list changes. Each cell's click listener captures its own
 * publisher for the event it emits.
 */
package com.welrerel.feature.userzone.holder

import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import binding.bindView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.feature.userzone.items.PublisherListItem
import com.welrerel.feature.userzone.params.PublisherHolder
import io.reactivex.subjects.Subject

/**
 * The featured publishers: at most [rows] rows of [columns] publishers, each its logo and name; a tap emits the
 * publisher as a [PublisherHolder].
 */
class FeatureViewHolder(
    parent: ViewGroup, layout: Int,
    private val requestOptions: RequestOptions,
    private val glide: RequestManager,
    private val rows: Int,
    private val columns: Int,
    private val eventSubject: Subject<Any>
) : ItemViewHolder<PublisherListItem>(parent, layout) {

    private val containerView by bindView<LinearLayout>(R.id.userzone_ll_features)

    override fun setItem(item: PublisherListItem) {
        // Compares with the item bound before this call (list equality), so rebinding an equal
        // list keeps the existing views and loaded logos.
        if (this.item?.publishers != item.publishers) {
            containerView.removeAllViews()
            // Example: with 7 publishers, rows 2 and columns 3, take(6) keeps six and chunked(3)
            // makes two rows of three; the seventh is dropped. columns must be at least 1, because
            // chunked rejects 0.
            item.publishers.take(rows * columns).chunked(columns).forEach { publishers ->
                val row = LinearLayout(itemView.context)
                containerView.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                publishers.forEach { publisher ->
                    val cell = LinearLayout(itemView.context).apply {
                        orientation = LinearLayout.VERTICAL
                        gravity = Gravity.CENTER_HORIZONTAL
                        setOnClickListener { eventSubject.onNext(PublisherHolder(publisher)) }
                    }
                    // The logo is square, its side the topBarHeight dimension.
                    val size = itemView.resources.getDimensionPixelSize(R.dimen.topBarHeight)
                    val logo = ImageView(itemView.context)
                    cell.addView(logo, LinearLayout.LayoutParams(size, size))
                    glide.load(publisher.icon).apply(requestOptions).into(logo)
                    cell.addView(TextView(itemView.context).apply {
                        text = publisher.name
                        gravity = Gravity.CENTER
                        maxLines = 2
                    })
                    // Width 0 with weight 1 splits a row evenly among its cells, so a short last
                    // row of two cells gives each cell half the width.
                    row.addView(cell, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                }
            }
        }
        // Must come after the comparison above, which needs the previous item still in this.item.
        super.setItem(item)
    }
}
