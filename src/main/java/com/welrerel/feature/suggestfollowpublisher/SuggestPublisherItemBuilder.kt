/*
 * Turns publisher lists and an optional theme into the list items shown on the
 * suggest-follow-publisher screen. Suggestions are filtered against the followed publishers and
 * marked as followed or highlighted. An empty result becomes a single message item. bindItems
 * re-applies theme values to items that already exist, and two small builders return one-item
 * header and loading lists.
 */
package com.welrerel.feature.suggestfollowpublisher

import com.welrerel.R
import com.welrerel.app.AppContext
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.followpublisher.item.PublisherItem
import com.welrerel.item.CommentItem
import com.welrerel.item.ErrorItem
import com.welrerel.item.ProgressItem
import com.welrerel.repository.model.Publisher

class SuggestPublisherItemBuilder {

    fun buildPublisherItems(
        themeConfig: ThemeConfig2?,
        followedPublishers: List<Publisher>,
        justFollowed: List<Publisher>,
        suggestPublishers: List<Publisher>,
        selectedId: Int?
    ): List<ListItem> {
        // Publishers already followed are hidden unless they were followed just now
        val publisherItem = suggestPublishers
            .mapNotNull { publisher ->
                if (publisher !in followedPublishers || publisher in justFollowed) {
                    PublisherItem(
                        publisher = publisher,
                        following = publisher in justFollowed,
                        highlighted = selectedId != null && publisher.id == selectedId,
                        sending = false,
                        colors = themeConfig?.elevation,
                        style = themeConfig?.outline
                    )
                } else {
                    null
                }
            }
        // When the filter leaves nothing, the caller gets one CommentItem with the empty-publisher
        // message instead of an empty list.
        return publisherItem.ifEmpty {
            listOf(
                CommentItem(
                    viewType = R.drawable.all_no_news_icon,
                    message = AppContext.getString(R.string.msgErrorEmptyPublisher),
                    state = themeConfig?.icon
                )
            )
        }
    }

    /**
     * The output keeps the order and count of the input items. Progress, comment and publisher
     * items get fresh theme values, and any other item type is passed through unchanged.
     */
    fun bindItems(items: List<ListItem>, themeConfig: ThemeConfig2?): List<ListItem> {
        return items.map {
            when (it) {
                is ProgressItem -> {
                    it.withStyle(themeConfig?.tag)
                }
                is CommentItem -> {
                    it.withState(themeConfig?.icon)
                }
                is PublisherItem -> {
                    it.copyWith(
                        themeConfig?.elevation,
                        themeConfig?.outline
                    )
                }
                else -> {
                    it
                }
            }
        }
    }

    fun buildHeaderItems(themeConfig: ThemeConfig2?): List<ListItem> {
        return listOf(ProgressItem(true, themeConfig?.tag))
    }

    fun buildLoadingItems(): List<ListItem> {
        return listOf(ErrorItem(false))
    }


}
