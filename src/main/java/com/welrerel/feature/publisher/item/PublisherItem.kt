/*
 * List row model for a publisher with its added flag and optional theme, whose identity rests on
 * the publisher alone.
 */
package com.welrerel.feature.publisher.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ItemMeta
import com.welrerel.repository.model.Publisher

class PublisherItem(
  val publisher: Publisher,
  val added: Boolean,
  val theme: ItemMeta?
) : ListItem {
  fun withTheme(theme: ItemMeta?) = PublisherItem(publisher, added, theme)

  /**
   * Added and theme are ignored here, so items for one publisher match even when their flags
   * differ.
   */
  override fun hashCode(): Int = publisher.hashCode()

  override fun equals(other: Any?): Boolean =
    other is PublisherItem && (other === this || other.publisher == publisher)
}
