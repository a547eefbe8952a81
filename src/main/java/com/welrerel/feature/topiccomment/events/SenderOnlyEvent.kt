/*
 * Same shape as SenderEvent, but a separate class and so a distinct event type.
 */
package com.welrerel.feature.topiccomment.events

class SenderOnlyEvent(val sender: Any)
