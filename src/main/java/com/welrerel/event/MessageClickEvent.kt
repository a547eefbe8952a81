package com.welrerel.event

/**
 * Signal with no payload, posted by MessageViewHolder when its message text is tapped.
 */
class MessageClickEvent
