/*
 * List item pairing a zone with its added flag and an optional theme. Equality and hashing depend
 * on the zone alone, so two items differing only in added or theme compare equal.
 */
package com.welrerel.feature.category.items

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ItemMeta
import com.welrerel.repository.model.Zone

class CategoryItem(val zone: Zone, val added: Boolean, val theme: ItemMeta?) : ListItem {

  override fun hashCode(): Int = zone.hashCode()

  override fun equals(other: Any?): Boolean = when {
    other !is CategoryItem -> false
    other === this -> true
    other.zone == this.zone -> true
    else -> false
  }

}
