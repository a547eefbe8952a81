package com.welrerel.app.event

/** An adapter asks its screen to count the ad impressions of the items now in view. */
object CheckImpressionEvent

/** An adapter asks its screen to mark the items now in view as seen. */
object ImpressionEvent

/** An adapter has bound an item: what is in view may have changed. */
object ItemBoundEvent
