/*
 * Contract for storing and fetching presenters by integer session id.
 */
package com.welrerel.mvp

interface PresenterStore {

    fun <P : Presenter<*, *>> getPresenter(sessionId: Int): P

    fun putPresenter(sessionId: Int, presenter: Presenter<*, *>)

    fun getSize(): Int
}
