/*
 * Event value that a tapped sub-channel card emits on the event subject, carrying that zone's id.
 */
package com.welrerel.zonecontent.subchannel.event

class ChannelZoneKey(
        val channelZoneId: String
)
