/*
 * Injects the content page activity and exposes its presenter, extending AccountProvider.
 */
package com.welrerel.feature.contentpage

import com.welrerel.di.AccountProvider

interface ContentPageComponent : AccountProvider {
    fun inject(activity: ContentPageActivity)

    val presenter: ContentPageContract.Presenter
}
