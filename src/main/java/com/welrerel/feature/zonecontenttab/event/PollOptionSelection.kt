/*
 * Pairs a Poll with a PollOption in one immutable object.
 */
package com.welrerel.feature.zonecontenttab.event

import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.PollOption

class PollOptionSelection(val poll: Poll, val pollOption: PollOption)
