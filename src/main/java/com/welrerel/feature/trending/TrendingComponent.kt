package com.welrerel.feature.trending


/**
 * The child graph as TrendingFragment uses it (the TrendingHost that AppComponent.trendingHost returns, under the members this screen calls).
 */
interface TrendingComponent {
    fun inject(trendingFragment: TrendingFragment)
    val presenter: TrendingContract.TrendingPresenter
}
