/*
 * Open class with three nullable fields and a required channelZoneId.
 */
package com.welrerel.repository.model

open class ChannelZone(val logo: String?,
                       val contentCover: String?,
                       val contentTitle: String?,
                       val channelZoneId: String)
