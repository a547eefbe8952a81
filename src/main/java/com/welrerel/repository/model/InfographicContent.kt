/*
 * Immutable data class holding an infographic's id, title, position, content limit, optional
 * action, scheme and images, and zoom settings; generated equality compares all eleven fields.
 */
package com.welrerel.repository.model

data class InfographicContent(val id: String,
                              val title: String,
                              val position: Int,
                              val maxContent: Int,
                              val action: String?,
                              val actionScheme: String?,
                              val avatar: Image?,
                              val background: Image?,
                              val scheme: String?,
                              val zoomRatio: Float,
                              val zoomTimer: Int)
