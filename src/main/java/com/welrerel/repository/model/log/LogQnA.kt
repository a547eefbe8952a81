/*
 * QnA log record with the same fields as LogInfographic plus a nullable serverIndex.
 */
package com.welrerel.repository.model.log

class LogQnA(
        val id: String,
        val source: String,
        val timestamp: Long?,
        val index: Int?,
        val serverIndex: Int?,
        val userId: String?,
        val gy: Int?
)
