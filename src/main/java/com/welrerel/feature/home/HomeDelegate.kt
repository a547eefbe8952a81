/*
 * Exposes the home presenter and takes a HomeFragment as listener.
 */
package com.welrerel.feature.home

interface HomeDelegate {
    fun setListener(listener: HomeFragment)
    val presenter: HomeContract.Presenter
}
