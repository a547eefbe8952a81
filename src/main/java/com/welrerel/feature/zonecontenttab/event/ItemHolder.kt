/*
 * Wraps a VideoViewHolder reference, which may be null, in one object.
 */
package com.welrerel.feature.zonecontenttab.event

import com.welrerel.feature.zonecontenttab.viewholder.VideoViewHolder

class ItemHolder(val item: VideoViewHolder?)
