package com.welrerel.mvp

/**
 * The presenter contract under the names the screens' contracts extend: one thing with [Presenter].
 */
typealias MvpPresenter<V, S> = Presenter<V, S>

typealias CorePresenter<V, S> = Presenter<V, S>

/** A screen's view state, as `createViewState` returns it: one thing with [MvpState]. */
@Suppress("unused")
typealias ViewState<T> = MvpState
