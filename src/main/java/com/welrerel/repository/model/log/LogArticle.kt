/*
 * Article log record where id, source and modeType are required and the other fields are nullable.
 */
package com.welrerel.repository.model.log

class LogArticle(
        val id: String,
        val source: String,
        val modeType: Int,
        val timestamp: Long?,
        val index: Int?,
        val serverIndex: Int?,
        val userId: String?,
        val gy: Int?
)
