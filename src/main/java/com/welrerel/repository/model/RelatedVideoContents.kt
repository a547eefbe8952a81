/*
 * Holds a nullable title and a VideoContent list, with no fallback title.
 */
package com.welrerel.repository.model

class RelatedVideoContents(val title: String?, val contents: List<VideoContent>)
