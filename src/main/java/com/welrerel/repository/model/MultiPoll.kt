/*
 * Data class holding a list of Int positions beside a list of Poll items.
 */
package com.welrerel.repository.model

data class MultiPoll(val positions: List<Int>,
                     val polls: List<Poll>)
