/*
 * Injects the content activity and supplies the offline content presenter, on top of
 * AccountProvider.
 */
package com.welrerel.feature.offline.content

import com.welrerel.di.AccountProvider

interface OfflineContentComponent : AccountProvider {

    fun inject(activity: ContentActivity)

    fun presenter(): OfflineContentContract.Presenter
}
