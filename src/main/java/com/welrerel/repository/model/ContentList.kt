/*
 * Keeps an ordered content list and finds an item's index so callers can step forward or back with
 * wraparound.
 */
package com.welrerel.repository.model

/**
 * Model de luu tru danh sach Content
 */

class ContentList(val contents: List<Content>, val time: Long) {

  fun positionOf(contentId: String): Int {
    for (index in contents.indices) {
      val content = contents[index]
      if (content.contentId == contentId) {
        return index
      }
    }
    return -1
  }

  /**
   * Unknown ids start at 0; with three items, index 2 wraps to 0; empty lists give -1.
   */
  fun nextPositionOf(contentId: String): Int {
    if(contents.isEmpty()) return -1
    var position = positionOf(contentId)
    return if(position < 0) {
      0
    } else {
      (position + 1) % contents.size
    }
  }

  /**
   * Index 0 wraps to the last index; unknown ids give 0.
   */
  fun prevPositionOf(contentId: String): Int {
    if(contents.isEmpty()) return -1
    val position = positionOf(contentId)
    return when {
      position < 0 -> 0
      position == 0 -> contents.size - 1
      else -> position - 1
    }
  }
}
