package com.welrerel.feature.notificationcenter.event

/**
 * Posted from a row's subscribe button with the state it asks for (the inverse of the current one)
 * for the comment thread objectId of the message's objectType.
 */
class SwipeSubscribeEvent(val objectType: Int, val objectId: String, val subscribed: Boolean)
