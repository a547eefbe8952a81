/*
 * Lifecycle a host drives on a presenter: state, view attach and detach, activation, and
 * destruction.
 */
package com.welrerel.mvp

interface Presenter<in V, in S : MvpState> {

    fun setViewState(viewState: S)

    fun attachView(view: V)

    fun detachView()

    fun activate()

    fun deactivate()

    fun onDestroy()
}
