/*
 * Builds a view state and names the key it is stored under.
 */
package com.welrerel.mvp

interface ViewStateFactory<out S : MvpState> {

    fun create() : S

    fun getViewStateKey() : String
}
