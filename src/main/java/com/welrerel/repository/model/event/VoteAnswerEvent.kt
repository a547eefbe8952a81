/*
 * Pairs an answer id with an integer vote type code.
 */
package com.welrerel.repository.model.event

class VoteAnswerEvent(val answerId: String, val voteType: Int)
