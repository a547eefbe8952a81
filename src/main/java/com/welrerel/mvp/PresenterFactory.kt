package com.welrerel.mvp

/**
 * Hosts route create to their own createPresenter with their context.
 */
interface PresenterFactory<out P : Presenter<*, *>> {

    fun create(): P
}
