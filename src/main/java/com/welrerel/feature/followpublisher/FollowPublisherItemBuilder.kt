/*
 * Turns publisher data into the list rows shown on the follow-publisher screen: publisher rows, a
 * single empty-state message, a loading spinner or an error row. Each row takes its colours and
 * style from a nullable ThemeConfig2, so any style value may be null. bindItems applies a theme
 * again to an already built list.
 */
package com.welrerel.feature.followpublisher

import android.content.Context
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.item.CommentItem
import com.welrerel.item.ErrorItem
import com.welrerel.item.ProgressItem
import com.welrerel.feature.followpublisher.item.PublisherItem
import com.welrerel.repository.model.Publisher

class FollowPublisherItemBuilder constructor(private val _Context: Context) {
    /**
     * A publisher found in justUnfollowed stays in the list but is marked as not following, using
     * Publisher equality. It is highlighted only when paddingBottom is non-null and equals its id;
     * for example, paddingBottom 7 highlights the publisher with id 7.
     */
    fun buildFollowedItems(theme: ThemeConfig2?, followedPublishers: List<Publisher>, justUnfollowed: List<Publisher>, paddingBottom: Int?): List<ListItem> {
        val items = followedPublishers.map { publisher ->
            PublisherItem(
                    publisher = publisher,
                    following = !justUnfollowed.contains(publisher),
                    highlighted = paddingBottom != null && paddingBottom == publisher.id,
                    sending = false,
                    colors = theme?.elevation,
                    style = theme?.outline
            )
        }
        return when {
            items.isNotEmpty() -> items
            // Nothing followed: show a single empty-state message instead
            else -> {
                val message = _Context.getString(R.string.msgErrorNoFollowedPublisher)
                listOf(CommentItem(R.drawable.all_no_news_icon, message, theme?.icon))
            }
        }
    }

    /**
     * Returns a new list in the same order. Publisher rows are copied with only colours and style
     * replaced, and any other row type passes through unchanged.
     */
    fun bindItems(items: List<ListItem>, theme: ThemeConfig2?): List<ListItem> = items.map { item ->
        when (item) {
            is ProgressItem -> item.withStyle(theme?.tag)
            is CommentItem -> item.withState(theme?.icon)
            is PublisherItem -> item.copyWith(colors = theme?.elevation, style = theme?.outline)
            else -> item
        }
    }

    fun buildLoadingItems(theme: ThemeConfig2?): List<ListItem> {
        return listOf(ProgressItem(true, theme?.tag))
    }

    fun buildEmptyItems(): List<ListItem> {
        return listOf(ErrorItem(false))
    }
}
