/*
 * An event type with no fields, so only its class identifies it.
 */
package com.welrerel.feature.topiccomment.events

class EmptyEvent
