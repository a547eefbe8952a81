/*
 * Gives the bookmark screen access to its presenter and an activity binding, on top of the account
 * access inherited from AccountProvider.
 */
package com.welrerel.feature.userbookmark

import com.welrerel.di.AccountProvider

interface BookmarkView : AccountProvider {
    val presenter: BookmarkContract.Presenter

    fun bindActivity(activity: UserBookmarkActivity)
}
