/*
 * Unchecked exception with no message, told apart only by its type.
 */
package com.welrerel.repository.model.exception

class AuthenticateException : RuntimeException()
