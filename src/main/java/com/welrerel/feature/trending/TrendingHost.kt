/*
 * Supplies a trending presenter and accepts a TrendingFragment for event handling.
 */
package com.welrerel.feature.trending

interface TrendingHost {
    fun getPresenter(): TrendingContract.TrendingPresenter
    fun handleEvent(trending: TrendingFragment)
}
