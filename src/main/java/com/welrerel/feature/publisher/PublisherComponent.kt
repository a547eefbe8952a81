package com.welrerel.feature.publisher

/**
 * The child graph as its screen names it: the PublisherView that AppComponent returns, with the members this screen also calls.
 */
interface PublisherComponent : PublisherView {
    val publisherPresenter: PublisherContract.Presenter
}
