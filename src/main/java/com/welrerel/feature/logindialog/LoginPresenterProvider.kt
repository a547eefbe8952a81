/*
 * Gives holders of the implementer access to a LoginContract presenter.
 */
package com.welrerel.feature.logindialog

interface LoginPresenterProvider {
    val presenter: LoginContract.Presenter
}
