/*
 * Holds one article's header as read-only values and reads display flags from bits of attributes,
 * treating null attributes as 0. Variants come from rebuilding through the constructor, not from
 * mutation. Equality and hashing use only contentId, so copies match their source.
 */
package com.welrerel.repository.model

import android.content.Context
import android.text.format.DateUtils
import com.welrerel.app.util.TimeUtil
import com.welrerel.data.ContentTypeResolver
import com.welrerel.feature.comment.CommentContent
import com.welrerel.repository.model.setting.CommentSetting
import com.welrerel.repository.model.setting.enableHideCommentBoxArticle

open class Content @JvmOverloads constructor(val contentId: String, val categoryZone: String?, val categoryName: String?,
              val publisherId: Int?, val publisherZone: String?, val publisherName: String?, val publisherIcon: String?,
              val url: String?, val originalUrl: String?, val avatar: Image?, val title: String, val description: String?,
              val images: List<Image>, private val _Date: Long?, private val _CommentCount: Int?, val source: String,
              val serverIndex: Int?, val adsTopic: String?, val attributes: Long?, val serverTime: Long?,
              val localTime: Long?, val clusterId: String?, val allowReport: Boolean = true, val isSticky: Boolean = false,
              val skipFetchContentBoxes: Boolean = false) {

  /**
   * Copy with a new report permission, keeping isSticky.
   */
  fun withAllowReport(allowReport: Boolean) = Content(contentId,
      categoryZone,
      categoryName,
      publisherId,
      publisherZone,
      publisherName,
      publisherIcon,
      url,
      originalUrl,
      avatar,
      title,
      description,
      images,
      _Date,
      _CommentCount,
      source,
      serverIndex,
      adsTopic,
      attributes,
      serverTime,
      localTime,
      clusterId,
      allowReport = allowReport,
      isSticky = isSticky)

  /**
   * Thread key joins publisherZone and contentId: zone "vn" and id "42" give "article-cmt_vn_42".
   */
  fun getContentComment(contentTypeBuillder: ContentTypeResolver) = CommentContent(
      contentId,
      ContentTypeResolver.ContentType.ARTICLE,
      categoryZone,
      categoryName,
      publisherId,
      publisherZone,
      publisherName,
      publisherIcon,
      url,
      originalUrl,
      title,
      description,
      images,
      date,
      "article-cmt_${publisherZone}_${contentId}",
      attributes,
      serverTime,
      localTime)

  /**
   * A clear 0x20000 bit permits filtering.
   */
  val isAllowFilterRead: Boolean
    get() = ((attributes ?: 0L) and 0x20000L) == 0L

  val isBlockAds: Boolean
    get() = ((attributes ?: 0L) and 0x40000L) == 0x40000L

  /**
   * The masked value can't be negative, so this means bit 0x100000 is clear; sticky items always
   * fail.
   */
  val isAddClusterCoverage: Boolean
    get() = ((attributes ?: 0L) and 0x100000L) <= 0L && !isSticky

  /**
   * Fields not passed, such as allowReport and isSticky, take constructor defaults.
   */
  fun update(commentCount: Int, adsTopic: String?) = Content(contentId,
      categoryZone,
      categoryName,
      publisherId,
      publisherZone,
      publisherName,
      publisherIcon,
      url,
      originalUrl,
      avatar,
      title,
      description,
      images,
      _Date,
      commentCount,
      source,
      serverIndex,
      adsTopic,
      attributes,
      serverTime,
      localTime,
      clusterId)

  /**
   * Seconds to milliseconds: 1_500 gives 1_500_000; null gives 0.
   */
  val date: Long
    get() = (_Date ?: 0) * 1000

  val commentCount: Int
    get() = _CommentCount ?: 0

  override fun hashCode() = contentId.hashCode()

  /**
   * Compares only contentId, matching hashCode.
   */
  override fun equals(other: Any?) = other is Content && (other === this || other.contentId == this.contentId)

  val hasVideo: Boolean
    get() = ((attributes ?: 0L) and 2L) == 2L

  /**
   * Copy with a new source; the trailing flags reset to their defaults.
   */
  fun withSource(source: String) = Content(contentId,
      categoryZone,
      categoryName,
      publisherId,
      publisherZone,
      publisherName,
      publisherIcon,
      url,
      originalUrl,
      avatar,
      title,
      description,
      images,
      _Date,
      _CommentCount,
      source,
      serverIndex,
      adsTopic,
      attributes,
      serverTime,
      localTime,
      clusterId)

  /**
   * Needs both the setting flag and attribute bit 0x10000.
   */
  fun isHideCommentBox(setting: CommentSetting?) : Boolean {
    val attr = attributes ?: 0
    return setting.enableHideCommentBoxArticle && (attr and 0x10000L) == 0x10000L
  }

  /**
   * Milliseconds since publication; with both clocks known, the device time is shifted by the
   * server-local offset: now 20_000, serverTime 10_000, localTime 9_000 and date 5_000 give
   * 16_000. Otherwise the result is first minus date.
   */
  fun escapeTime(first: Long) = if (serverTime != null && localTime != null) {
    System.currentTimeMillis() + serverTime - date - localTime
  } else {
    first - date
  }

  /**
   * Passes eight days in milliseconds as the formatter's last argument.
   */
  fun getTime(context: Context, first: Long): String = TimeUtil.formatTime(context, date, escapeTime(first), DateUtils.DAY_IN_MILLIS * 8)
}
