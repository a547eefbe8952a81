package com.welrerel.repository.api

import com.welrerel.data.content2.ContentWithTimes
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.ContentBundle
import com.welrerel.repository.model.ReadLaterContent

/**
 * The local content store: bookmarks, read-later lists per user, offline zones, preloaded bundles,
 * the temporary read set and hidden ids. Lookups that may find nothing return nullable values.
 */
interface ContentCache {

    fun getContentsByIds(contentIds: List<String>): List<Content>
    fun getIds(): Set<String>
    fun removeReadLater(zoneId: String?): Boolean
    fun isSaved(contentId: String): Boolean
    fun setContentSaved(content: Content, flag: Boolean)

    fun getReadLaterItems(zoneId: String?): List<ReadLaterContent>
    fun getContents(): List<Content>
    fun getAllContents(): List<Content>
    fun getRecords(): List<ContentWithTimes>

    fun saveBundle(zoneId: String, contentBundle: ContentBundle): ContentBundle
    fun getBundle(contentId: String): ContentBundle?
    fun getBundleValue(zoneId: String, contentId: String): ContentBundle?
    fun getBundles(zoneId: String): List<ContentBundle>
    /**
     * With a maxAge in seconds, only bundles younger than it; with null, all preloaded bundles.
     */
    fun getBundlesSince(maxAge: Long?): List<ContentBundle>
    fun removeBundles(zoneId: String)
    fun saveBundles(contents: List<ContentBundle>)
    fun setBundleFlag(contents: List<ContentBundle>, serverTime: Long)
    fun clearAll()
    fun clearBundles()
    fun setFlag(zoneId: String?, flag: Boolean)
    fun removeBundle(contentId: String, flag: Boolean)
    /**
     * Returns true when the bookmark state changes.
     */
    fun setContentFlag(content: Content, flag: Boolean): Boolean
    fun setContentFlag(content: Content, flag: Boolean, zoneId: String?): Boolean
    fun removeContent(zoneId: String?)
    fun hideContent(contentId: String)

    fun flush()
    fun count(): Int
}
