/*
 * Maps app bar offset callbacks onto three states and calls onStateChanged only when the state
 * actually changes. Subclasses supply the reaction.
 */
package com.welrerel.feature.channel.player

import com.welrerel.app.view.channelcustomcoordinatorlayout.CustomAppBarLayout

abstract class AppBarStateListener : CustomAppBarLayout.OffsetChangedListener {

  /**
   * Starts as IDLE, so a first in-between offset reports nothing, while a first offset of 0
   * reports EXPANDED.
   */
  private var state: AppBarState = AppBarState.IDLE

  // Notifies only on transitions between expanded, collapsed and in-between.
  override fun onOffsetChanged(appBarLayout: CustomAppBarLayout, offset: Int) {
    if (offset == 0) {
      if (state != AppBarState.EXPANDED) {
        onStateChanged(appBarLayout, AppBarState.EXPANDED)
      }
      state = AppBarState.EXPANDED
    } else if (Math.abs(offset) >= appBarLayout.totalScrollRange) {
      if (state != AppBarState.COLLAPSED) {
        onStateChanged(appBarLayout, AppBarState.COLLAPSED)
      }
      state = AppBarState.COLLAPSED
    } else {
      if (state != AppBarState.IDLE) {
        onStateChanged(appBarLayout, AppBarState.IDLE)
      }
      state = AppBarState.IDLE
    }
  }

  abstract fun onStateChanged(appBarLayout: CustomAppBarLayout, newState: AppBarState)

  enum class AppBarState {
    EXPANDED,
    COLLAPSED,
    IDLE
  }
}
