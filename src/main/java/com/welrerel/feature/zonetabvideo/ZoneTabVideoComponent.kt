package com.welrerel.feature.zonetabvideo

/**
 * The child graph as its screen names it: the ZoneTabVideoView that AppComponent returns, with the members this screen also calls.
 */
interface ZoneTabVideoComponent : ZoneTabVideoView {
    fun attachView(zoneTabVideoFragment: ZoneTabVideoFragment)
}
