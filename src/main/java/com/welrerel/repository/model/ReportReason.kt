/*
 * Data class of a nullable type and content, compared by value.
 */
package com.welrerel.repository.model

data class ReportReason(val type: String?, val content: String?)
