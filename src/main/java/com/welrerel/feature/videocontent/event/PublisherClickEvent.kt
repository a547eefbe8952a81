/*
 * Event object that exposes a VideoContentViewHolder as a read-only property.
 */
package com.welrerel.feature.videocontent.event

import com.welrerel.feature.videocontent.viewholder.VideoContentViewHolder

class PublisherClickEvent(val viewHolder: VideoContentViewHolder)
