/*
 * Exposes injection into the download activity and its offline download presenter.
 */
package com.welrerel.feature.offline.download

interface DownloadComponent {
    fun inject(activity: DownloadActivity)
    fun presenter(): OfflineDownloadContract.Presenter
}
