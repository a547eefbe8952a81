/*
 * Event object that exposes a VideoViewHolder as a read-only property.
 */
package com.welrerel.feature.videocontent.event

import com.welrerel.feature.videocontent.viewholder.VideoViewHolder

class BoundViewHolderUpdate(val viewHolder: VideoViewHolder)
