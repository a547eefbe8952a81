/*
 * Dependency component interface for the main screen: it injects MainActivity and supplies the
 * main presenter, along with the account access it inherits from AccountProvider.
 */
package com.welrerel.feature.main

import com.welrerel.di.AccountProvider

interface MainComponent : AccountProvider {

    fun inject(activity: MainActivity)

    fun presenter(): MainContract.Presenter

}
