/*
 * Injects a share dialog fragment and exposes the presenter it talks to.
 */
package com.welrerel.feature.sharedialog

interface ShareDialogComponent {
    fun inject(fragment: ShareDialogFragment)
    val presenter: ShareDialogContract.Presenter
}
