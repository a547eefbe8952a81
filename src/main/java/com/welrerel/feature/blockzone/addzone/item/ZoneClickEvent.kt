package com.welrerel.feature.blockzone.addzone.item

import com.welrerel.repository.model.Publisher

/**
 * Sent from a row's button with the row's publisher and whether it is blocked now: a blocked one
 * is unblocked, an unblocked one is offered for blocking.
 */
class ZoneClickEvent(val publisher: Publisher, val blocked: Boolean)
