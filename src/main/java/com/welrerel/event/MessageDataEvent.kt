package com.welrerel.event

/**
 * Event carrying a required data string and an optional extra string.
 */
data class MessageDataEvent constructor(val data: String, val extra: String?)
