/*
 * Event pairing a view holder of any type with a nullable tag string.
 */
package com.welrerel.feature.videocontent.event

class AdErrorEvent(val viewHolder: Any, val tag: String?)
