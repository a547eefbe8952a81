/*
 * Predicate for the related-content part of a list: RELATED sections, article items and native ads
 * pass; other section types and all other items fail.
 */
package com.welrerel.feature.content

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.feature.content.item.ArticleItem
import com.welrerel.feature.content.item.SectionItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem

object RelatedItemFilter : (ListItem) -> Boolean {
    override fun invoke(item: ListItem): Boolean {
        return  when (item) {
            is SectionItem -> item.type == SectionItem.ContentType.RELATED
            is ArticleItem -> true
            is NativeAdItem -> true
            else -> false
        }
    }
}
