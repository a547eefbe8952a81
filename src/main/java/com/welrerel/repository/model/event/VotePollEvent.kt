/*
 * Names a poll and one of its options, with a boolean isVote flag.
 */
package com.welrerel.repository.model.event

class VotePollEvent(val pollId: String, val optionId: String, val isVote: Boolean)
