/*
 * Pairs a nullable Comment with a non-null message string.
 */
package com.welrerel.repository.model

class SendComment(val comment: Comment?, val message: String)
