/*
 * Tracks the presenters that share this state through weak references, so the list never keeps a
 * presenter alive. Both addPresenter and removePresenter also drop entries whose presenter has
 * been collected.
 */
package com.welrerel.mvp

import java.lang.ref.WeakReference

open class DefaultMvpState : MvpState {

    override var sessionId: String?
        get() = null
        set(value) {

        }

    private val presenters = mutableListOf<WeakReference<Presenter<*, *>>>()

    override var stateKey = ""

    override fun addPresenter(presenter: Presenter<*, *>) {
        var found = false
        // Walks the indices from last to first so that removeAt does not shift entries still to be
        // visited. A presenter already in the list, compared by identity, is not added twice.
        presenters.indices.reversed().forEach {
            val presenterRef = presenters[it]
            val presenterRefValue = presenterRef.get()
            if (presenterRefValue == null) {
                presenters.removeAt(it)
            } else if (presenterRefValue === presenter) {
                found = true
            }
        }

        if (!found) {
            presenters += WeakReference<Presenter<*, *>>(presenter)
        }
    }

    override fun removePresenter(presenter: Presenter<*, *>): Boolean {
        presenters.indices.reversed().forEach {
            val presenterRef = presenters[it]
            val presenterRefValue = presenterRef.get()
            if (presenterRefValue == null || presenterRefValue === presenter) {
                presenters.removeAt(it)
            }
        }

        // True once no entry remains, for example after removing the only presenter that was held.
        return presenters.isEmpty()
    }
}
