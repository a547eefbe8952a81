package com.welrerel.mvp

import android.os.Bundle
import android.os.Parcel
import android.support.v4.app.Fragment

/**
 * Drops what a page's fragment left in the host's stores once the pager that saved its state lets it go: the page's
 * presenter (unless [removeState]'s isRetainInstance) and, with isRemoveView, its view state when no presenter uses it.
 */
class StateHelper(private val presenterStore: PresenterStore, private val viewStateStore: ViewStateStore) {

    constructor(viewStateStore: ViewStateStore, presenterStore: PresenterStore) : this(presenterStore, viewStateStore)

    fun removeState(state: Fragment.SavedState, isRetainInstance: Boolean, isRemoveView: Boolean) {
        val bundle = readBundle(state) ?: return
        val sessionId = bundle.getInt(PresenterDelegate.KEY_SESSION_ID, -1)
        val stateKey = bundle.getString(PresenterDelegate.KEY_STATE_KEY)
        val viewState: MvpState? = stateKey?.let { viewStateStore.getViewState<MvpState>(it) }
        var unused = false
        if (!isRetainInstance && sessionId >= 0 && sessionId < presenterStore.getSize()) {
            val presenter: Presenter<*, *>? = presenterStore.getPresenter(sessionId)
            if (presenter != null) {
                presenter.detachView()
                presenter.onDestroy()
                (presenterStore as? ActivityDelegate)?.removePresenter(sessionId)
                unused = viewState?.removePresenter(presenter) ?: false
            }
        }
        if (isRemoveView && viewState != null && unused) viewStateStore.discardState(viewState)
    }

    fun releaseChild(state: Fragment.SavedState, isRetainInstance: Boolean, isRemoveView: Boolean) =
            removeState(state, isRetainInstance, isRemoveView)

    fun clearState(state: Fragment.SavedState, isRetainInstance: Boolean, isRemoveView: Boolean) =
            removeState(state, isRetainInstance, isRemoveView)

    fun release(state: Fragment.SavedState, isRetainInstance: Boolean, isRemoveView: Boolean) =
            removeState(state, isRetainInstance, isRemoveView)

    // Fragment.SavedState writes its bundle first, so the bundle reads back from a parcel of it.
    private fun readBundle(state: Fragment.SavedState): Bundle? {
        val parcel = Parcel.obtain()
        return try {
            state.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            parcel.readBundle(javaClass.classLoader)
        } finally {
            parcel.recycle()
        }
    }
}
