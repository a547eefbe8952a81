/*
 * Pairs a bookmark-zone presenter with a setter for the ContentContract event subscriber.
 */
package com.welrerel.feature.onboarding.bookmarkzone

interface BookmarkZoneListView {
    val presenter: BookmarkZoneContract.Presenter
    fun setEventSubscriber(contentContract: ContentContract)
}
