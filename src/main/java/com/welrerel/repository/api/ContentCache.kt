package com.welrerel.repository.api

import com.welrerel.data.content2.ContentWithTimes
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.ContentBundle
import com.welrerel.repository.model.ReadLaterContent

/**
 * Content and bundle lookups that may find nothing return nullable values or lists with nullable
 * elements, so callers must check for null.
 */
interface ContentCache {

    fun getContentsByIds(ids: List<String>): List<Content>
    fun getIds(): Set<String>
    fun hasContent(id: String): Boolean
    fun isSaved(id: String): Boolean
    fun setContentSaved(content: Content, saved: Boolean)

    fun getReadLaterContents(id: String): List<ReadLaterContent>
    /**
     * Elements of this list may be null.
     */
    fun getContents(): List<Content?>
    fun getAllContents(): List<Content?>
    fun getContentsWithTimes(): List<ContentWithTimes>

    fun saveBundle(bundle: String, contents: ContentBundle): ContentBundle
    fun getBundle(id: String): ContentBundle?
    fun getBundleValue(id: String, version: String): ContentBundle?
    fun getBundles(id: String): List<ContentBundle>
    /**
     * A bare null argument can only match this Long? overload, because the String overload takes
     * no null.
     */
    fun getBundles(counter: Long?): List<ContentBundle>
    fun removeBundle(bundle: String)
    /**
     * Both the list and its elements may be null.
     */
    fun removeBundles(bundles: List<ContentBundle?>?)
    fun updateBundles(bundles: List<ContentBundle?>?, counter: Long)
    fun clearAll()
    fun clearBundles()
    fun setFlag(id: String, flag: Boolean)
    fun setBundleFlag(id: String?, flag: Boolean)
    /**
     * Returns a Boolean result along with setting the flag.
     */
    fun setContentFlag(content: Content, flag: Boolean): Boolean
    fun setContentFlag(content: Content, flag: Boolean, id: String): Boolean
    fun removeContent(id: String)
    fun remove(id: String)

    fun flush()
    fun getCount(): Int
}
