/*
 * Holds a Gson-parsed publisher reply and converts its PublisherInfo into a repository
 * PublisherProfile. toPublisherProfile builds the Publisher from the id, name and icon. It maps
 * each zone to a content type and zone string pair through the given ContentTypeResolver, and
 * resolves the default zone's object type with the same resolver.
 */
package com.welrerel.data.response

import com.welrerel.data.ContentTypeResolver
import com.welrerel.data.ContentTypeResolver.ContentType
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.PublisherProfile
import com.google.gson.annotations.SerializedName

class PublisherResponse {
  @SerializedName("error_code")
  val errorCode: Int? = null

  @SerializedName("error_message")
  val errorMessage: String? = null

  @SerializedName("data")
  val data: PublisherWrapper? = null

  class PublisherWrapper {
    @SerializedName("publisher")
    val publisher: PublisherInfo? = null
  }

  class PublisherInfo {
    @SerializedName("publisher_id")
    val publisherId: Int? = null

    @SerializedName("publisher_name")
    val publisherName: String? = null

    @SerializedName("publisher_icon")
    val publisherIcon: String? = null

    @SerializedName("publisher_url")
    val publisherUrl: String? = null

    @SerializedName("publisher_zones")
    val publisherZones: Array<PublisherZone>? = null

    @SerializedName("publisher_zone_default")
    val defaultPublisherZone: PublisherZone? = null

    fun toPublisherProfile(contentTypeBuilder: ContentTypeResolver): PublisherProfile? {
      // A missing publisher id gives no profile at all, while a null name or icon is passed
      // through.
      val publisherId = publisherId ?: return null
      val publisher = Publisher(
          publisherId,
          publisherName,
          publisherIcon
      )
      // Zones with an unresolved type or no zone string are skipped. A missing array gives an
      // empty list rather than null.
      val publisherZones = publisherZones?.mapNotNull { it.toContentPair(contentTypeBuilder) } ?: emptyList()
      // With no default zone, resolveType receives null, and the result is whatever the resolver
      // returns for that.
      val defaultContentType = contentTypeBuilder.resolveType(defaultPublisherZone?.objectType)
      return PublisherProfile(publisher, publisherZones, defaultContentType, publisherUrl)
    }
  }

  class PublisherZone {
    @SerializedName("object_type")
    val objectType: Int? = null

    @SerializedName("publisher_zone")
    val publisherZone: String? = null

    fun toContentPair(contentTypeBuilder: ContentTypeResolver): Pair<ContentType, String>? {
      // The type is checked first, so an unresolved type drops the zone even when its zone string
      // is present.
      val contentType = contentTypeBuilder.resolveType(objectType) ?: return null
      val publisherZone = publisherZone ?: return null
      return Pair(contentType, publisherZone)
    }
  }
}
