package com.welrerel.feature.onboarding.bookmarkzone


/**
 * The child graph as BookmarkZoneFragment uses it (the BookmarkZoneListView that AppComponent.bookmarkZoneListView returns, under the members this screen calls).
 */
interface BookmarkZoneComponent {
    fun getPresenter(): BookmarkZoneContract.Presenter
    fun setEventSubscriber(contentContract: ContentContract)
}
