package com.welrerel.feature.event

/**
 * The child graph as its screen names it: the EventPresenter that AppComponent returns.
 */
interface EventComponent : EventPresenter
