package com.welrerel.feature.home


/**
 * The child graph as HomeFragment uses it (the HomeDelegate that AppComponent.homeDelegate returns, under the members this screen calls).
 */
interface HomeComponent {
    fun getPresenter(): HomeContract.Presenter
    fun inject(homeFragment: HomeFragment)
}
