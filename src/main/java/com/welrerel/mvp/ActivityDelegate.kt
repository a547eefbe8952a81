package com.welrerel.mvp

import android.os.Bundle

/**
 * The stores of a [PersistentActivity]: the presenters (by session id) and view states (by key) of the activity and its
 * fragments. They live across a configuration change through the activity's non-configuration instance.
 */
class ActivityDelegate : PresenterStore, ViewStateStore {

    private class Retained(val presenters: ArrayList<Presenter<*, *>?>, val states: HashMap<String, MvpState>)

    private var presenters = ArrayList<Presenter<*, *>?>()
    private var states = HashMap<String, MvpState>()

    fun onCreate(savedInstanceState: Bundle?, nonConfigurationInstance: Any?) {
        val retained = nonConfigurationInstance as? Retained ?: return
        presenters = retained.presenters
        states = retained.states
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(KEY_PRESENTER_COUNT, presenters.size)
    }

    fun onRetainNonConfigurationInstance(): Any? = Retained(presenters, states)

    /** The presenter put under [sessionId], or null when there is none (never put, or removed). */
    override fun <P : Presenter<*, *>> getPresenter(sessionId: Int): P = orNull(presenters.getOrNull(sessionId))

    override fun putPresenter(sessionId: Int, presenter: Presenter<*, *>) {
        while (presenters.size <= sessionId) presenters.add(null)
        presenters[sessionId] = presenter
    }

    fun removePresenter(sessionId: Int) {
        if (sessionId in presenters.indices) presenters[sessionId] = null
    }

    /** Session ids are never reused: a new presenter takes the next one. */
    override fun getSize(): Int = presenters.size

    /** The state kept under [stateKey], or null when there is none. */
    override fun <S : MvpState> getViewState(stateKey: String): S = orNull(states[stateKey])

    override fun saveState(state: MvpState) {
        states[state.stateKey] = state
    }

    override fun restoreState(state: MvpState) {
        states[state.stateKey] = state
    }

    override fun discardState(state: MvpState) {
        if (states[state.stateKey] === state) states.remove(state.stateKey)
    }

    override fun releaseState(state: MvpState) {
        discardState(state)
    }

    // The stores' interfaces promise a value; a missing one is handed on as null for the caller to check.
    @Suppress("UNCHECKED_CAST")
    private fun <T> orNull(value: Any?): T = value as T

    companion object {
        private const val KEY_PRESENTER_COUNT = "ActivityDelegate_presenters"
    }
}
