/*
 * Event object that exposes a view holder of any type as read-only.
 */
package com.welrerel.feature.videocontent.event

class ShareClickEvent(val viewHolder: Any)
