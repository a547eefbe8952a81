/*
 * Bundles an answer id string with a nullable index and a count.
 */
package com.welrerel.feature.question.a

class AnswerIdArgs(
    val answerId: String,
    val index: Int?,
    val count: Int
)
