/*
 * Describes a section header row with a title, a type, a group id, a show-more flag and an
 * optional footer style. withFooter returns a copy that differs only in its footer.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.TitleStyle

class SectionItem(
        val title: String,
        val type: SectionType,
        val groupId: String,
        val showMore: Boolean,
        val footer: TitleStyle?)
    : ListItem {

    fun withFooter(footer: TitleStyle?) = SectionItem(
            title = title,
            type = type,
            groupId = groupId,
            showMore = showMore,
            footer = footer)

    /**
     * All SectionItems hash alike and compare equal, whatever their title or type.
     */
    override fun hashCode() = javaClass.hashCode()

    override fun equals(other: Any?) = other is SectionItem

    enum class SectionType {
        TOPIC, READ, SUGGEST
    }

    val isShowMore: Boolean get() = showMore

    val clusterId: String get() = groupId
}
