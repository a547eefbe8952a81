/*
 * Holds one content id string in a read-only property.
 */
package com.welrerel.feature.news.content

class ContentIdHolder(val contentId: String)
