/*
 * Dependency entry point that hands out the download dialog's presenter.
 */
package com.welrerel.feature.offline.downloaddialog

interface DownloadDialogComponent {
    fun getPresenter(): DownloadDialogContract.Presenter
}
