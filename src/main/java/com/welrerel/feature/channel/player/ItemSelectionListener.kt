package com.welrerel.feature.channel.player

/**
 * Callbacks receive the position of the item whose selection changed.
 */
interface ItemSelectionListener {
  fun onItemSelected(position: Int)
  fun onItemDeselected(position: Int)
}
