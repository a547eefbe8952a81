/*
 * Turns answers and theme settings into the list items shown by UserAnswerAdapter, and adds or
 * strips placeholder and progress rows around them. Each method builds a new list instead of
 * changing its input, and the remove methods return null when nothing was removed, so callers can
 * tell that no change happened.
 */
package com.welrerel.feature.useranswer

import android.content.Context
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.useranswer.item.AnswerItem
import com.welrerel.feature.zonecontenttab.item.BindableItem
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem
import com.welrerel.app.util.HtmlFormatter
import com.welrerel.item.ProgressItem
import com.welrerel.repository.model.Answer
import com.welrerel.repository.model.ContentText

class UserAnswerItemBuilder(private val _Context: Context, private val _TimeProvider: ValueProvider<Long>) {

    fun buildAnswerItems(items: List<ListItem>, themeConfig: ThemeConfig2?, answers: List<Answer>): List<ListItem> {
        // Only existing AnswerItems are kept, so shimmer and progress rows drop out and new
        // answers are appended after the old ones.
        val answerItem = items.filterIsInstance<AnswerItem>().toMutableList()
        // Time is read once per call, so every answer's time text uses the same reference moment.
        val currentTime = _TimeProvider.get()
        answers.forEach { answer ->
            val title: String? = answer.bodies.filterIsInstance<ContentText>().firstOrNull()?.content?.let { content ->
                HtmlFormatter.stripFormatTags(content)
            }
            answerItem += AnswerItem(
                    answer = answer,
                    message = title,
                    time = answer.getTime(_Context, currentTime),
                    theme = themeConfig?.sectionTheme
            )
        }
        return answerItem
    }

    fun bindItems(items: List<ListItem>, themeConfig: ThemeConfig2?): List<ListItem> {
        return items.map { item ->
            when (item) {
                is BindableItem -> item.withBanner(themeConfig?.footer)
                is ProgressItem -> item.withStyle(themeConfig?.tag)
                is AnswerItem -> item.withTheme(themeConfig?.sectionTheme)
                else -> item
            }
        }
    }

    fun removeShimmerItems(items: List<ListItem>): List<ListItem>? {
        val listItems = items.filter { it !is PromoZoneItem }
        // Equal sizes mean no placeholder was present: five items with none gives null, five with
        // two gives a three-item list.
        return if (listItems.size == items.size) null else listItems
    }

    fun removeLoadingItems(items: List<ListItem>): List<ListItem>? {
        val listItems = items.filter { it !is ProgressItem }
        return if (listItems.size == items.size) null else listItems
    }

    fun createShimmerItems(items: List<ListItem>?, themeConfig2: ThemeConfig2?): List<ListItem>? {
        // Placeholders only while no answer is shown yet
        return if (items?.firstOrNull() is AnswerItem) {
            null
        } else {
            // A null list, or one not led by an answer, gets ten placeholders built with the
            // theme's footer.
            List<ListItem>(10) { PromoZoneItem(themeConfig2?.footer) }
        }
    }

    fun withLoadingItem(items: List<ListItem>?, themeConfig2: ThemeConfig2?): List<ListItem> {
        val existingItems = items?.filter { it !is ProgressItem } ?: emptyList()
        // Any old progress row is replaced by one at the end, which fills the parent only when
        // nothing else remains; a null list yields a single full-size row.
        return existingItems + ProgressItem(
                matchParent = existingItems.isEmpty(),
                style = themeConfig2?.tag
        )
    }
}
