/*
 * Exposes the event tab presenter and takes an EventFragment view, which may be null.
 */
package com.welrerel.feature.event

interface EventPresenter {
    fun getTabPresenter(): EventContract.TabPresenter
    fun setView(view: EventFragment?)
}
