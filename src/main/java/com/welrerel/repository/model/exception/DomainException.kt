/*
 * Unchecked exception whose constructor requires a non-null message string.
 */
package com.welrerel.repository.model.exception

class DomainException(message: String) : RuntimeException(message)
