/*
 * Pairs a Content with a saveDate value; neither can be null.
 */
package com.welrerel.repository.model

class ReadLaterContent(val content: Content, val saveDate: Long)
