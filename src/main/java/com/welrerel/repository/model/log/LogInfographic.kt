/*
 * Infographic log record where id and source are required and timestamp, index, userId and gy are
 * nullable.
 */
package com.welrerel.repository.model.log

class LogInfographic(
        val id: String,
        val source: String,
        val timestamp: Long?,
        val index: Int?,
        val userId: String?,
        val gy: Int?
)
