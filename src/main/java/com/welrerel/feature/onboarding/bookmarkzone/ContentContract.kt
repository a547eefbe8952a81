package com.welrerel.feature.onboarding.bookmarkzone

/**
 * The event subscriber that [BookmarkZoneListView.setEventSubscriber] takes: the zones page itself, which the graph
 * injects (BookmarkZoneFragment calls `component.setEventSubscriber(this)`).
 */
typealias ContentContract = BookmarkZoneFragment
