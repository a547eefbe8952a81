/*
 * Value holding an optional code, menu wording and target scheme.
 */
package com.welrerel.repository.model

data class DataPackage(
  val code: String?,
  val menuWording: String?,
  val targetScheme: String?
)
