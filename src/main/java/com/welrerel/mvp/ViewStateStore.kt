/*
 * Contract for fetching view states by key and for saving, restoring, discarding or releasing
 * them.
 */
package com.welrerel.mvp

interface ViewStateStore {

    fun <S : MvpState> getViewState(stateKey: String): S

    fun saveState(state: MvpState)

    fun restoreState(state: MvpState)

    fun discardState(state: MvpState)

    fun releaseState(state: MvpState)
}
