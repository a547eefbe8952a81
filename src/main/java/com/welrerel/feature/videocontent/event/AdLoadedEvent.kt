/*
 * Event object that keeps a view holder of any type in a private field.
 */
package com.welrerel.feature.videocontent.event

class AdLoadedEvent(private val viewHolder: Any)
