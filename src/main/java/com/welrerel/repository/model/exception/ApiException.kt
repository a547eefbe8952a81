/*
 * Unchecked exception that always carries a non-null message string.
 */
package com.welrerel.repository.model.exception

class ApiException(message: String) : RuntimeException(message)
