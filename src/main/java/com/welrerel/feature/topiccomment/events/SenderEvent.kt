/*
 * A single-field event carrying a sender reference of any type.
 */
package com.welrerel.feature.topiccomment.events

class SenderEvent(val sender: Any)
