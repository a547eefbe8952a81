package com.welrerel.mvp

import android.os.Bundle

/**
 * Gives a host (activity, fragment, dialog) its presenter and view state from the host activity's stores, and passes the
 * host's lifecycle on to the presenter. A host whose state was saved (configuration change, a page of a state pager) keeps
 * its presenter in the store until it comes back or [StateHelper] removes it; a host that goes for good destroys it.
 */
class PresenterDelegate<V, P : Presenter<in V, in S>, S : MvpState> {

    lateinit var presenter: P
        private set
    private lateinit var viewState: S
    private lateinit var presenterStore: PresenterStore
    private lateinit var viewStateStore: ViewStateStore
    private var sessionId = -1
    private var stateSaved = false

    fun onCreate(presenterStore: PresenterStore, viewStateStore: ViewStateStore, savedInstanceState: Bundle?,
                 presenterFactory: PresenterFactory<P>, viewStateFactory: ViewStateFactory<S>) {
        this.presenterStore = presenterStore
        this.viewStateStore = viewStateStore
        stateSaved = false
        val key = viewStateFactory.getViewStateKey()
        val storedState: S? = viewStateStore.getViewState(key)
        viewState = storedState ?: viewStateFactory.create().also {
            it.stateKey = key
            viewStateStore.saveState(it)
        }
        val savedId = savedInstanceState?.getInt(KEY_SESSION_ID, -1) ?: -1
        val storedPresenter: P? = if (savedId >= 0 && savedId < presenterStore.getSize()) presenterStore.getPresenter(savedId) else null
        if (storedPresenter != null) {
            presenter = storedPresenter
            sessionId = savedId
        } else {
            presenter = presenterFactory.create()
            sessionId = presenterStore.getSize()
            presenterStore.putPresenter(sessionId, presenter)
        }
        viewState.addPresenter(presenter)
        presenter.setViewState(viewState)
    }

    /** [view] is the host, which implements V. */
    @Suppress("UNCHECKED_CAST")
    fun attachView(view: Any) {
        stateSaved = false
        presenter.attachView(view as V)
    }

    fun onResume() {
        stateSaved = false
        presenter.activate()
    }

    fun onPause() {
        presenter.deactivate()
    }

    fun onSaveInstanceState(outState: Bundle) {
        stateSaved = true
        outState.putInt(KEY_SESSION_ID, sessionId)
        outState.putString(KEY_STATE_KEY, viewState.stateKey)
    }

    fun detachView() {
        presenter.detachView()
    }

    fun onDestroy() {
        if (stateSaved) return
        presenter.onDestroy()
        (presenterStore as? ActivityDelegate)?.removePresenter(sessionId)
        if (viewState.removePresenter(presenter)) viewStateStore.discardState(viewState)
    }

    companion object {
        const val KEY_SESSION_ID = "PresenterDelegate_sessionId"
        const val KEY_STATE_KEY = "PresenterDelegate_stateKey"
    }
}
