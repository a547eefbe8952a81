/*
 * Pairs a Poll with a checked flag, also readable through isChecked.
 */
package com.welrerel.feature.zonecontenttab.event

import com.welrerel.repository.model.Poll

class PollState(val poll: Poll, val checked: Boolean)

val PollState.isChecked: Boolean get() = checked
