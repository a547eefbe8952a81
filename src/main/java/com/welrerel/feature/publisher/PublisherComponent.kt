package com.welrerel.feature.publisher

/**
 * The publisher screen's child graph as PublisherActivity holds it: the PublisherView that
 * AppComponent.publisherView returns, with the presenter under the name the activity reads.
 */
interface PublisherComponent : PublisherView {
    val publisherPresenter: PublisherContract.Presenter
}
