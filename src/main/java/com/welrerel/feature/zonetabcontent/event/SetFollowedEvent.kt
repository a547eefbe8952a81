package com.welrerel.feature.zonetabcontent.event

/**
 * Tells the screen held in value (compared by identity) that its follow state must be re-read.
 */
class SetFollowedEvent(val value: Any?)
