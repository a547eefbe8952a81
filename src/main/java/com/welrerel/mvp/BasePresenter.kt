/*
 * Keeps what the Presenter callbacks hand over: a view set by attachView and cleared by
 * detachView, the view state, and an active flag.
 */
package com.welrerel.mvp

open class BasePresenter<V, S : MvpState> : Presenter<V, S>  {

    protected var view: V? = null
        private set
    private var active: Boolean = false
    /**
     * It is lateinit, so reading it before setViewState has been called throws.
     */
    protected lateinit var viewState: S
        private set

    override fun setViewState(viewState: S) {
        this.viewState = viewState
    }

    override fun attachView(view: V) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    override fun activate() {
        this.active = true
    }

    override fun deactivate() {
        this.active = false
    }

    override fun onDestroy() {
    }
}
