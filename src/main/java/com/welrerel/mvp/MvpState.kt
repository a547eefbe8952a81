/*
 * Contract for a keyed view state that records the presenters using it.
 */
package com.welrerel.mvp

interface MvpState {

    var stateKey: String

    var sessionId: String?

    fun addPresenter(presenter: Presenter<*, *>)

    fun removePresenter(presenter: Presenter<*, *>): Boolean
}
