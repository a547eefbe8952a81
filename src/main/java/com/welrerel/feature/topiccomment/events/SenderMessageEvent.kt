/*
 * Pairs a sender reference of any type with a non-null message string.
 */
package com.welrerel.feature.topiccomment.events

class SenderMessageEvent(val sender: Any, val msg: String)
