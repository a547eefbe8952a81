/*
 * Lets fragments reach the activity's presenter and view-state stores.
 */
package com.welrerel.mvp

interface MvpHost {
    val presenterStore: PresenterStore

    val viewStateStore: ViewStateStore
}
